/*
 * Backs a ZK window that edits many disk safes at once, where each setting has a checkbox that
 * decides whether that setting is applied. afterCompose picks default combo items and then creates
 * a data binder that loads bound values into the components. Getters and setters turn selected
 * items, the intbox and the doubleboxes into values, using -1 for "not set". Quotas are held in
 * bytes and shown as a number plus a unit. validate merges the errors from both tabs and switches
 * to the first tab that failed.
 */
package com.dalralin.control.web.disksafe;

import com.dalralin.backup.server.om.task.FrequencyLimit;
import com.dalralin.backup.server.om.uuid.UUID;
import com.dalralin.control.dao.pojo.DiskSafe;
import com.dalralin.control.dao.pojo.Volume.VolumeQuotaType;
import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.FrequencyUtil;
import com.dalralin.control.web.component.MinimalAbstractWindow;
import com.dalralin.control.web.component.zul.ImageLabel;
import com.dalralin.control.web.converter.ByteSizeFormatter;
import com.dalralin.control.web.converter.ByteUnit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.WrongValuesException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.Button;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Combobox;
import org.zkoss.zul.Comboitem;
import org.zkoss.zul.Doublebox;
import org.zkoss.zul.Intbox;
import org.zkoss.zul.ListModel;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Row;
import org.zkoss.zul.Tab;
import org.zkoss.zul.Tabbox;

public class BulkEditWindow extends
        MinimalAbstractWindow<SelectableDiskSafe, DiskSafe, UUID> {

    private static final long serialVersionUID = 1L;

    /**
     * Put into the intbox when setRecoveryPointLimit receives -1, so the field shows a usable
     * number once the user checks the limit.
     */
    public static final Integer DEFAULT_RECOVERY_POINT_LIMIT = 10;

    public static final Integer DEFAULT_ARCHIVE_POINT_LIMIT = 10;

    /**
     * Created in afterCompose only after the default selections exist, so loadAll runs against
     * comboboxes that already have an item selected.
     */
    protected AnnotateDataBinder binder;

    /**
     * Enabled only while at least one option checkbox is checked; setButtonStates keeps it in step
     * on every checkbox change.
     */
    protected Button submitButton;

    // Tab Box and Tabs
    protected Tabbox diskSafeTabbox;

    protected Tab settingsTab;

    /**
     * Each option checkbox marks whether its paired setting takes part in the bulk edit, and each
     * is read by hasAnyOptionSelected.
     */
    protected Checkbox compressionTypeCheckbox;

    protected Combobox compressionTypeCombobox;

    protected Checkbox compressionLevelCheckbox;

    protected Combobox compressionLevelCombobox;

    /**
     * Visible only while the selected compression type is "ZLIB"; onSelect$compressionTypeCombobox
     * toggles it.
     */
    protected Row compressionLevelRow;

    protected Checkbox addNewDeviceCheckbox;

    protected Combobox addNewDeviceCombobox;

    protected Checkbox protectStorageCheckbox;

    protected Combobox protectStorageCombobox;
    
    protected Tab limitsTab;

    protected Checkbox allowFileExcludesCheckbox;

    protected Combobox allowFileExcludesCombobox;

    protected Checkbox allowControlPanelsCheckbox;

    protected Combobox allowControlPanelsCombobox;

    protected Checkbox replicationLimitCheckbox;

    protected Combobox replicationLimitCombobox;

    /**
     * Built lazily by getReplicationLimitsModel and kept for the life of the window.
     */
    protected ListModelList<FrequencyLimit> replicationLimitsModel = null;

    protected Checkbox recoveryPointLimitCheckbox;

    protected Intbox recoveryPointLimitIntbox;

    /**
     * Built lazily from every VolumeQuotaType constant in declaration order, which fixes the item
     * indices used by onInitRenderLater$quotaTypeCombobox.
     */
    protected ListModelList<VolumeQuotaType> quotaTypesModel = null;

    protected Checkbox quotaTypeCheckbox;

    protected Combobox quotaTypeCombobox;

    /**
     * Shows the small icon of the selected quota type and is refreshed on both selection and
     * checkbox changes.
     */
    protected ImageLabel quotaTypeImage;

    protected Doublebox softQuotaValueDoublebox;

    /**
     * setQuotaComponents casts this combobox's model entries to ByteUnit, so its model must hold
     * ByteUnit values.
     */
    protected Combobox softQuotaUnitCombobox;

    protected Doublebox hardQuotaValueDoublebox;

    protected Combobox hardQuotaUnitCombobox;

    /**
     * Filled once by getByteUnits in the order bytes, kB, MB, GB, TB, the order that index 3 = GB
     * in the unit defaults depends on.
     */
    protected List<ByteUnit> byteUnitList;

    @Override
    public void afterCompose() {
        super.afterCompose();
        // Index 0 is the default for each of these comboboxes, so none is left without a selection
        // when the binder loads.
        addNewDeviceCombobox.setSelectedIndex(0);
        protectStorageCombobox.setSelectedIndex(0);
        allowFileExcludesCombobox.setSelectedIndex(0);
        allowControlPanelsCombobox.setSelectedIndex(0);
        quotaTypeCombobox.setSelectedIndex(0);
        binder = new AnnotateDataBinder(this);
        binder.loadAll();
    }

    // Quota Methods

    public synchronized List<ByteUnit> getByteUnits() {
        // synchronized plus the null check ensure the list is built once, so later calls return
        // the same instance.
        if (byteUnitList == null) {
            byteUnitList = new ArrayList<ByteUnit>();
            byteUnitList.add(ByteUnit.BYTES);
            byteUnitList.add(ByteUnit.KB);
            byteUnitList.add(ByteUnit.MB);
            byteUnitList.add(ByteUnit.GB);
            byteUnitList.add(ByteUnit.TB);
        }
        return byteUnitList;
    }

    public void onCreate$compressionTypeCombobox(Event event) {
        // Selects the first item on creation so getCompressionType always finds a selected item.
        compressionTypeCombobox.setSelectedIndex(0);
    }

    public void onCreate$compressionLevelCombobox(Event event) {
        compressionLevelCombobox.setSelectedIndex(0);
    }

    public void onInitRenderLater$replicationLimitCombobox(Event event) {
        // The binding may already have chosen an item before rendering; only an empty selection
        // falls back to the first entry.
        if (replicationLimitCombobox.getSelectedItem() == null) {
            replicationLimitCombobox.setSelectedIndex(0);
        }
    }

    public String getCompressionType() {
        // Item values are strings, and the method relies on an item being selected, which
        // onCreate$compressionTypeCombobox provides.
        return (String) compressionTypeCombobox.getSelectedItem().getValue();
    }

    public void setCompressionType(String compressionType) {
        for (Comboitem item : compressionTypeCombobox.getItems()) {
            // Matching is by item value; an unknown type throws IllegalArgumentException and
            // leaves the current selection as it was.
            if (item.getValue().equals(compressionType)) {
                compressionTypeCombobox.setSelectedItem(item);
                return;
            }
        }
        throw new IllegalArgumentException("Invalid compression type");
    }

    public Integer getCompressionLevel() {
        // Returns -1 when the combobox is absent or nothing is selected. Otherwise the string
        // value is parsed, so an item valued "6" gives 6.
        if (compressionLevelCombobox == null
                || compressionLevelCombobox.getSelectedItem() == null) {
            return -1;
        }
        return Integer.parseInt((String) compressionLevelCombobox
                .getSelectedItem().getValue());
    }

    public void setCompressionLevel(Integer compressionLevel) {
        for (Comboitem item : compressionLevelCombobox.getItems()) {
            // Compares against the integer's string form because item values are strings, so 6
            // matches an item valued "6".
            if (item.getValue().equals(compressionLevel.toString())) {
                compressionLevelCombobox.setSelectedItem(item);
                return;
            }
        }
        throw new IllegalArgumentException("Invalid compression level");
    }

    public void onSelect$compressionTypeCombobox(Event event) {
        Comboitem comboitem = compressionTypeCombobox.getSelectedItem();
        String value = null;
        if (comboitem != null) {
            value = (String) comboitem.getValue();
        }

        // With no selection the level row is hidden; otherwise it is shown only for "ZLIB",
        // because only that type uses a level.
        if (value == null) {
            compressionLevelRow.setVisible(false);
        } else {
            compressionLevelRow.setVisible(value.equals("ZLIB"));
        }
    }

    public ListModel<FrequencyLimit> getReplicationLimitsModel() {
        if (replicationLimitsModel == null) {
            // Wraps the frequency limits once; later calls reuse the same model so bound
            // selections keep their items.
            replicationLimitsModel = new BindingListModelList<FrequencyLimit>(
                    FrequencyUtil.getFrequencyLimits(), false);
        }
        return replicationLimitsModel;
    }

    public ListModel<VolumeQuotaType> getQuotaTypesModel() {
        if (quotaTypesModel == null) {
            quotaTypesModel = new BindingListModelList<VolumeQuotaType>(
                    Arrays.asList(VolumeQuotaType.values()), false);
        }
        return quotaTypesModel;
    }

    public void onInitRenderLater$quotaTypeCombobox(Event event) {
        if (quotaTypeCombobox.getSelectedItem() == null) {
            // Defaults to the third quota type in enum order. Setting the index from code fires no
            // onSelect, so one is posted to update the icon and the enable state of the value
            // fields.
            quotaTypeCombobox.setSelectedIndex(2);
            Events.postEvent(new Event("onSelect", quotaTypeCombobox, null));
        }
    }

    public void onInitRenderLater$softQuotaUnitCombobox(Event event) {
        // Default to the gigabyte unit
        // 0=bytes, 1=kB, 2=MB, 3=GB, 4=TB
        softQuotaUnitCombobox.setSelectedIndex(3);
    }

    public void onInitRenderLater$hardQuotaUnitCombobox(Event event) {
        // Same GB default as the soft quota unit.
        hardQuotaUnitCombobox.setSelectedIndex(3);
    }

    public Boolean hasRecoveryPointLimit() {
        return recoveryPointLimitCheckbox.isChecked();
    }

    public Integer getRecoveryPointLimit() {
        // Returns -1 when the checkbox is unchecked. Otherwise it returns the intbox value, which
        // is null if the box is empty.
        return (hasRecoveryPointLimit()
                .booleanValue()) ? recoveryPointLimitIntbox.getValue() : Integer.valueOf(-1);
    }

    public void setRecoveryPointLimit(Integer recoveryPointLimit) {
        // -1 means no limit: the intbox gets DEFAULT_RECOVERY_POINT_LIMIT and the checkbox and
        // disabled state are left untouched. Any other value fills, enables and checks the field.
        if (recoveryPointLimit != -1) {
            recoveryPointLimitIntbox.setValue(recoveryPointLimit);
            recoveryPointLimitIntbox.setDisabled(false);
            recoveryPointLimitCheckbox.setChecked(true);
        } else {
            recoveryPointLimitIntbox.setValue(DEFAULT_RECOVERY_POINT_LIMIT);
        }
    }

    public Boolean hasQuotaType() {
        // True for every quota type except NONE; the soft and hard getters use this to decide
        // between -1 and a byte count.
        return (!getQuotaType().equals(VolumeQuotaType.NONE));
    }

    public VolumeQuotaType getQuotaType() {
        return (VolumeQuotaType) quotaTypeCombobox.getSelectedItem()
                .getValue();
    }

    public Double getSoftQuota() {
        // Returns -1 for type NONE. Otherwise it returns the entered value converted to bytes by
        // getQuotaValue.
        return (hasQuotaType().booleanValue())
                ? getQuotaValue(softQuotaValueDoublebox, softQuotaUnitCombobox)
                : -1;
    }

    public Double getHardQuota() {
        return (hasQuotaType().booleanValue())
                ? getQuotaValue(hardQuotaValueDoublebox, hardQuotaUnitCombobox)
                : -1;
    }

    private Double getQuotaValue(Doublebox doublebox, Combobox combobox) {
        Double value = doublebox.getValue();
        // An empty box and 0 both give 0.0 without reading the unit, so the unit combobox may have
        // no selection in that case.
        if (value == null || value == 0.0d) {
            return 0.0;
        }
        ByteUnit unit = (ByteUnit) combobox.getSelectedItem().getValue();
        // Multiplies by the unit's byte count, so 1.5 with GB selected gives 1.5 times
        // GB.getNumberOfBytes().
        return (double) value * unit.getNumberOfBytes();
    }

    private void setQuotaComponents(Doublebox doublebox, Combobox combobox,
            Double value) {
        // A value of zero or less shows as an empty box with GB selected. A positive byte count
        // uses the unit and scaled number chosen by ByteSizeFormatter.
        ByteUnit quotaScale = (value <= 0) ? ByteUnit.GB
                : ByteSizeFormatter.getDisplayUnit(value);
        {
            ListModelList<?> listModel = (ListModelList<?>) combobox.getModel();
            // Searches the model for the chosen unit; if none matches, the previous unit selection
            // stays.
            for (int x = 0; x < listModel.size(); x++) {
                if (((ByteUnit) listModel.get(x)).equals(quotaScale)) {
                    combobox.setSelectedIndex(x);
                    break;
                }
            }
        }
        doublebox.setValue((value <= 0) ? null
                : ByteSizeFormatter.getDisplayBytes(value));
    }

    public void setSoftQuotaValue(Double value) {
        setQuotaComponents(softQuotaValueDoublebox, softQuotaUnitCombobox,
                value);
    }

    public void setHardQuotaValue(Double value) {
        setQuotaComponents(hardQuotaValueDoublebox, hardQuotaUnitCombobox,
                value);
    }

    public void setQuotaType(VolumeQuotaType quotaType) {
        // Selects the item whose value equals the type and posts onSelect so the icon and field
        // states follow. An unknown type falls back to the first item.
        for (Comboitem item : quotaTypeCombobox.getItems()) {
            if (item.getValue().equals(quotaType)) {
                quotaTypeCombobox.setSelectedItem(item);
                Events.postEvent(new Event("onSelect", quotaTypeCombobox,
                        null));
                return;
            }
        }
        quotaTypeCombobox.setSelectedIndex(0);
    }

    public void onCheck$compressionTypeCheckbox(Event event) {
        // Each option checkbox handler only re-evaluates whether the submit button may be enabled.
        setButtonStates();
    }

    public void onCheck$compressionLevelCheckbox(Event event) {
        setButtonStates();
    }

    public void onCheck$addNewDeviceCheckbox(Event event) {
        setButtonStates();
    }

    public void onCheck$protectStorageCheckbox(Event event) {
        setButtonStates();
    }

    public void onCheck$allowFileExcludesCheckbox(Event event) {
        setButtonStates();
    }

    public void onCheck$allowControlPanelsCheckbox(Event event) {
        setButtonStates();
    }

    public void onCheck$replicationLimitCheckbox(Event event) {
        setButtonStates();
    }

    public void onCheck$recoveryPointLimitCheckbox(Event event) {
        setButtonStates();
    }

    public void onCheck$archivePointLimitCheckbox(Event event) {
        setButtonStates();
    }

    public void onCheck$quotaTypeCheckbox(Event event) {
        // Checking enables the type combobox, and enables the value and unit fields only for types
        // other than NONE. Unchecking disables all five components.
        if (quotaTypeCheckbox.isChecked()) {
            VolumeQuotaType vqt = (VolumeQuotaType) quotaTypeCombobox
                    .getSelectedItem().getValue();
            quotaTypeImage.setImage(ELFunctions.getImageURL(vqt.getIcon(),
                    "small"));
            quotaTypeCombobox.setDisabled(false);
            softQuotaValueDoublebox.setDisabled(
                    vqt.equals(VolumeQuotaType.NONE));
            softQuotaUnitCombobox.setDisabled(
                    vqt.equals(VolumeQuotaType.NONE));
            hardQuotaValueDoublebox.setDisabled(
                    vqt.equals(VolumeQuotaType.NONE));
            hardQuotaUnitCombobox.setDisabled(
                    vqt.equals(VolumeQuotaType.NONE));
        } else {
            quotaTypeCombobox.setDisabled(true);
            softQuotaValueDoublebox.setDisabled(true);
            softQuotaUnitCombobox.setDisabled(true);
            hardQuotaValueDoublebox.setDisabled(true);
            hardQuotaUnitCombobox.setDisabled(true);
        }
        setButtonStates();
    }

    public void onSelect$quotaTypeCombobox(Event event) {
        // Refreshes the icon and enables the value and unit fields for every type except NONE,
        // whether the user selected the item or setQuotaType and onInitRenderLater posted the
        // event.
        VolumeQuotaType vqt = (VolumeQuotaType) quotaTypeCombobox
                .getSelectedItem().getValue();
        quotaTypeImage
                .setImage(ELFunctions.getImageURL(vqt.getIcon(), "small"));
        softQuotaValueDoublebox.setDisabled(vqt.equals(VolumeQuotaType.NONE));
        softQuotaUnitCombobox.setDisabled(vqt.equals(VolumeQuotaType.NONE));
        hardQuotaValueDoublebox.setDisabled(vqt.equals(VolumeQuotaType.NONE));
        hardQuotaUnitCombobox.setDisabled(vqt.equals(VolumeQuotaType.NONE));
    }

    @Override
    public void validate() throws WrongValuesException {
        List<WrongValueException> exs = new ArrayList<WrongValueException>();
        // Holds the first tab that failed; settings is checked before limits, so settings wins
        // when both fail.
        Tab errorTab = null;
        // Validate Settings Tab
        try {
            validateSettingsTab();
        } catch (WrongValuesException nve) {
            if (errorTab == null) {
                errorTab = settingsTab;
            }
            // Errors from each tab are merged so one WrongValuesException reports every field
            // found wrong.
            exs.addAll(Arrays.asList(nve.getWrongValueExceptions()));
        }
        try {
            validateLimitsTab();
        } catch (WrongValuesException nve) {
            if (errorTab == null) {
                errorTab = limitsTab;
            }
            exs.addAll(Arrays.asList(nve.getWrongValueExceptions()));
        }

        if (!exs.isEmpty()) {
            if (errorTab != null) {
                // Switches tabs so the user sees the fields the errors point to.
                diskSafeTabbox.setSelectedTab(errorTab);
            }
            throw new WrongValuesException(exs.toArray(new WrongValueException[exs.size()]));
        }
    }

    public void validateSettingsTab() {
        List<WrongValueException> exs = new ArrayList<WrongValueException>();
        if (!exs.isEmpty()) {
            throw new WrongValuesException(exs.toArray(new WrongValueException[exs.size()]));
        }
    }

    public void validateLimitsTab() {
        List<WrongValueException> exs = new ArrayList<WrongValueException>();
        // Checked only when the quota checkbox is checked and for types other than NONE, where an
        // empty value field counts as 0 bytes and so fails the greater-than-zero check. Each check
        // throws at the first failing field.
        if (quotaTypeCheckbox.isChecked() && !getQuotaType().equals(VolumeQuotaType.NONE)) {
            if (getSoftQuota() != -1 && getSoftQuota() <= 0.0)
                throw new WrongValueException(softQuotaValueDoublebox, ELFunctions
                        .getMessage("Errors.DiskSafe.soft-quota-value-must-be-greater-then-zero"));
            if (getHardQuota() != -1 && getHardQuota() <= 0.0)
                throw new WrongValueException(hardQuotaValueDoublebox, ELFunctions
                        .getMessage("Errors.DiskSafe.hard-quota-value-must-be-greater-then-zero"));
            // Both quotas are compared in bytes, so the units may differ. The check is strict, so
            // a soft quota of 10 GB and a hard quota of 10 GB fail.
            if (getHardQuota() <= getSoftQuota()) {
                throw new WrongValueException(hardQuotaValueDoublebox, ELFunctions
                        .getMessage("Messages.UI.hard-quota-must-be-larger-than-soft-quota"));
            }
        }
        if (!exs.isEmpty()) {
            throw new WrongValuesException(exs.toArray(new WrongValueException[exs.size()]));
        }
    }

    private void setButtonStates() {
        submitButton.setDisabled(!hasAnyOptionSelected());
    }

    private boolean hasAnyOptionSelected() {
        // True if any of the nine option checkboxes is checked; with none checked the bulk edit
        // would change nothing.
        return compressionTypeCheckbox.isChecked()
                || compressionLevelCheckbox.isChecked()
                || addNewDeviceCheckbox.isChecked()
                || protectStorageCheckbox.isChecked()
                || allowFileExcludesCheckbox.isChecked()
                || allowControlPanelsCheckbox.isChecked()
                || replicationLimitCheckbox.isChecked()
                || recoveryPointLimitCheckbox.isChecked()
                || quotaTypeCheckbox.isChecked();
    }

    @Override
    public String getSubmitEvent() {
        return "onBulkEditItem";
    }
}
