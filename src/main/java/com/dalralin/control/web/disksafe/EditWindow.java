/*
 * Reuses the create window to edit an existing disk safe. setObject copies the stored disk safe's
 * settings into the inherited widgets and then reloads the binder. The render-later hooks fill the
 * quota and frequency widgets from the stored object once they exist, and fall back to the create
 * defaults when there is none. Validation covers only the description and the agent, and
 * encryption is not checked here. Saving posts an edit event, and a separate window handles the
 * passphrase.
 */
package com.dalralin.control.web.disksafe;

import com.dalralin.control.dao.hibernate.entity.DiskSafe;
import com.dalralin.control.dao.hibernate.entity.Volume;
import com.dalralin.control.web.converter.ByteSizeFormatter;
import com.dalralin.control.web.converter.ByteUnit;
import com.dalralin.control.web.session.SessionUtil;

import java.util.ArrayList;
import java.util.List;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.WrongValuesException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Button;
import org.zkoss.zul.Combobox;
import org.zkoss.zul.Comboitem;
import org.zkoss.zul.Doublebox;
import org.zkoss.zul.Groupbox;
import org.zkoss.zul.ListModelList;

public class EditWindow extends CreateWindow {

    private static final long serialVersionUID = 1L;
    private Button editButton;
    protected Groupbox diskSafeLocationGroupbox;
    private Groupbox encryptionManagement;

    @Override
    public void setObject(SelectableDiskSafe selectableDiskSafe) {
        super.setObject(selectableDiskSafe);
        setDescription(selectableDiskSafe.getName());
        setAgent(selectableDiskSafe.getAgent());
        setVolume(selectableDiskSafe.getVolume());
        setAutoAddDevices(selectableDiskSafe.getAutoAddDevices());
        setBackupPartitionTables(selectableDiskSafe.getBackupPartitionTables());
        setBackupUnmountedDevice(selectableDiskSafe.getBackupUnmountedDevices());
        // The replication tab appears only for a super user editing a safe with no volume.
        replicationTab.setVisible(selectableDiskSafe.getVolume() == null && SessionUtil.getCurrentUser().isSuperUser());
        setCompressionType(selectableDiskSafe.getCompressionType().toString());
        setCompressionLevel(selectableDiskSafe.getCompressionLevel());
        setEncryptionType(selectableDiskSafe.getEncryptionType());
        // The encryption management groupbox is only ever made visible here; with NONE it keeps
        // whatever visibility it already had.
        if(!DiskSafe.EncryptionType.NONE.equals(selectableDiskSafe.getEncryptionType())) {
            encryptionManagement.setVisible(true);
        }
        replicationEnabledCheckbox.setChecked(selectableDiskSafe.getReplicationEnabled());
        // A non-empty replication path checks the box even when the stored enabled flag is false.
        if ((selectableDiskSafe.getReplicationPath() != null && !selectableDiskSafe.getReplicationPath().isEmpty())) {
            replicationEnabledCheckbox.setChecked(true);
        }
        replicationPath.setRawValue(selectableDiskSafe.getReplicationPath());
        setSelectedReplicationAction(selectableDiskSafe.getReplicationAction());

        // If the stored action resolves to the first entry yet a replication command exists, the
        // action is switched to EXECUTE_SCRIPT so the command stays in use.
        if (replicationActionCombobox.getSelectedIndex() == 0 && selectableDiskSafe.getReplicationCommand() != null && !selectableDiskSafe.getReplicationCommand().isEmpty()) {
            setSelectedReplicationAction(Volume.ReplicationAction.EXECUTE_SCRIPT);
        }
        replicationCommand.setRawValue(selectableDiskSafe.getReplicationCommand());
        amazonGlacierVault.setRawValue(selectableDiskSafe.getAmazonGlacierVault());
        amazonGlacierEndPoint.setRawValue(selectableDiskSafe.getAmazonGlacierEndPoint());
        amazonGlacierAccessKey.setRawValue(selectableDiskSafe.getAmazonGlacierAccessKey());
        amazonGlacierSecretKey.setRawValue(selectableDiskSafe.getAmazonGlacierSecretKey());
        setFileExcludesEnabled(selectableDiskSafe.getFileExcludesEnabled());
        setControlPanelsEnabled(selectableDiskSafe.getControlPanelsEnabled());
        setRecoveryPointLimit(selectableDiskSafe.getRecoveryPointLimit());
        setDatabaseBackupsEnabled(selectableDiskSafe.getDatabaseBackupsEnabled());
        binder.loadAll();
    }

    @Override
    public void onCreate$compressionType(Event event) {
    }

    /**
     * Left empty. The level selection comes from setCompressionLevel in setObject.
     */
    @Override
    public void onCreate$compressionLevel(Event event) {
    }

    public void setQuotaType(com.dalralin.control.dao.pojo.Volume.VolumeQuotaType quotaType) {
        // Matches each item's value against the enum and posts ON_SELECT so listeners on the
        // combobox react as if the user chose it. When nothing matches, index 0 is selected and no
        // event is posted.
        for (Comboitem item : quotaTypeCombobox.getItems()) {
            if (item.getValue().equals(quotaType)) {
                quotaTypeCombobox.setSelectedItem(item);
                Events.postEvent(new Event(Events.ON_SELECT, quotaTypeCombobox, null));
                return;
            }
        }
        quotaTypeCombobox.setSelectedIndex(0);
    }

    @Override
    public void onSelect$encryptionType(Event event) {
    }

    /**
     * value must be non-null. A value of zero or below selects GB and leaves the box empty. A
     * positive value picks its display unit from the formatter, finds that unit in the combobox
     * model by position, and shows the scaled number.
     */
    private void setQuotaComponents(Doublebox doublebox, Combobox combobox, Double value) {
        ByteUnit quotaScale;
        if (value.doubleValue() <= 0.0) {
            quotaScale = ByteUnit.GB;
        } else {
            quotaScale = ByteSizeFormatter.getDisplayUnit(value);
        }
        ListModelList<?> listModel = (ListModelList<?>) combobox.getModel();
        for (int x = 0; x < listModel.size(); x++) {
            ByteUnit unit = (ByteUnit) listModel.get(x);
            if (unit.equals(quotaScale)) {
                combobox.setSelectedIndex(x);
                break;
            }
        }
        doublebox.setValue((value.doubleValue() <= 0.0) ? null : ByteSizeFormatter.getDisplayBytes(value));
    }

    public void setReplicationPath(String replicationPath) {
        // A null argument leaves the current text unchanged instead of clearing it.
        if (replicationPath != null) {
            this.replicationPath.setRawValue(replicationPath);
        }
    }

    public void setReplicationCommand(String command) {
        if (command != null) {
            this.replicationCommand.setRawValue(command);
        }
    }

    public void setSoftQuotaValue(Double value) {
        setQuotaComponents(softQuotaValue, softQuotaUnit, value);
    }

    public void setHardQuotaValue(Double value) {
        setQuotaComponents(hardQuotaValue, hardQuotaUnit, value);
    }

    @Override
    public void onInitRenderLater$softQuotaUnit(Event event) {
        if (obj != null) {
            setSoftQuotaValue(obj.getSoftQuotaValue());
        }
    }

    @Override
    public void onInitRenderLater$hardQuotaUnit(Event event) {
        if (obj != null) {
            setHardQuotaValue(obj.getHardQuotaValue());
        }
    }

    public void setEncryptionType(DiskSafe.EncryptionType encryptionType) {
        // Items hold the type's data key, not the enum itself, so the comparison goes through
        // getDataKey(). A type with no matching item throws IllegalArgumentException.
        for (Comboitem item : this.encryptionType.getItems()) {
            if (item.getValue().equals(encryptionType.getDataKey())) {
                this.encryptionType.setSelectedItem(item);
                Events.postEvent(new Event(Events.ON_SELECT, this.encryptionType, null));
                return;
            }
        }
        throw new IllegalArgumentException("Invalid encryption type");
    }

    public void setVolume(com.dalralin.control.dao.pojo.Volume volume) {
        // The checkbox mirrors whether a volume is assigned. A null volume leaves the combobox
        // selection untouched, and a match is only looked for when the combobox exists and has
        // items.
        if (assignToVolumeCheckbox != null) {
            assignToVolumeCheckbox.setChecked(volume != null);
        }
        if (volume != null) {
            if (this.volume != null && this.volume.getItems() != null) {
                for (Comboitem item : this.volume.getItems()) {
                    if (volume.equals(item.getValue())) {
                        this.volume.setSelectedItem(item);
                        break;
                    }
                }
            }
        }
    }

    public void setCompressionType(String compressionType) {
        for (Comboitem item : this.compressionType.getItems()) {
            if (item.getValue().equals(compressionType)) {
                this.compressionType.setSelectedItem(item);
                // The compression level row is shown only for ZLIB. Both components are then
                // reloaded through the binder so their bound state follows the new selection.
                this.compLevelRow.setVisible(compressionType.equals(DiskSafe.CompressionType.ZLIB.toString()));
                binder.loadComponent(this.compressionType);
                binder.loadComponent(this.compLevelRow);
                return;
            }
        }
        throw new IllegalArgumentException("Invalid compression type");
    }

    public void setCompressionLevel(Integer compressionLevel) {
        for (Comboitem item : this.compressionLevel.getItems()) {
            // Levels are compared in string form, e.g. 6 matches the item whose value is "6". A
            // null level or one with no item leaves the selection as it was.
            if (compressionLevel != null && item.getValue().equals(compressionLevel.toString())) {
                this.compressionLevel.setSelectedItem(item);
                return;
            }
        }
    }

    public void setAutoAddDevices(Boolean autoAddDevices) {
        this.autoAddDevices.setChecked(autoAddDevices);
    }

    public void setBackupPartitionTables(Boolean backupPartitionTables) {
        this.backupPartitionTables.setChecked(backupPartitionTables);
    }

    public void setBackupUnmountedDevice(Boolean backupUnmountedDevices) {
        this.backupUnmountedDevices.setChecked(backupUnmountedDevices);
    }

    protected void toggleEditButtonState() {
        // The edit button follows the description field's validity alone.
        if (description.isValid()) {
            editButton.setDisabled(false);
        } else {
            editButton.setDisabled(true);
        }
    }

    @Override
    public void onInitRenderLater$quotaTypeCombobox(Event event) {
        // With no object this is a new entry, so the create defaults apply; otherwise the stored
        // quota type is selected.
        if (obj == null) {
            super.onInitRenderLater$quotaTypeCombobox(event);
        } else {
            setQuotaType(obj.getVolumeQuotaType());
        }
    }

    @Override
    public void onInitRenderLater$frequencyTypeCombobox(Event event) {
        if (obj == null) {
            super.onInitRenderLater$frequencyTypeCombobox(event);
        } else {
            setReplicationFrequencyLimit(obj.getReplicationFrequencyLimitString());
        }
    }


    @Override
    public void validateSettingsTab() {
        // Each check is caught separately so that description and agent errors are reported
        // together in one WrongValuesException instead of stopping at the first one.
        List<WrongValueException> exs = new ArrayList<WrongValueException>();
        try {
            validateDescription();
        } catch (WrongValueException ex) {
            exs.add(ex);
        }
        try {
            validateAgent();
        } catch (WrongValueException ex) {
            exs.add(ex);
        }
        if (!exs.isEmpty()) {
            WrongValueException[] arr = new WrongValueException[exs.size()];
            throw new WrongValuesException(exs.toArray(arr));
        }
    }

    /**
     * The encryption is not edited here; its passphrase is changed through changePassphrase.
     */
    @Override
    protected void validateEncryption() {
    }

    public void onClick$editButton(Event event) {
        // If validate throws, the edit event is never posted. The event goes to the parent when
        // there is one, otherwise to this window.
        validate();
        Events.postEvent("onDiskSafeEdit", getParent() != null ? getParent() : this, null);
    }

    public void onClick$changePassphrase(Event event) {
        // Builds the passphrase window from its page and hands it the edited disk safe's
        // underlying object before showing it highlighted.
        final ChangePassphraseWindow window = (ChangePassphraseWindow) Executions.createComponents("/DiskSafe/change-passphrase.zul", null, null);
        window.setDiskSafePointer(this.obj.getObject());
        window.doHighlighted();
    }

    @Override
    public String getSubmitEvent() {
        return "onEditItem";
    }

}
