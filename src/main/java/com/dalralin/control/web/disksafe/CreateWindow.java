/*
 * Drives a ZK dialog for creating a disk safe, holding the user's input in wired form components
 * and handing it out through typed getters. Choosing an agent sets the agent and its CDP, and the
 * CDP's product features then decide whether volumes and control panels are offered. Most getters
 * read the live components on each call, and the replication getters return empty values unless
 * replication is on and the matching action is chosen. validate runs the settings, encryption,
 * replication and limit checks in that order, merges every WrongValueException into one
 * WrongValuesException, and switches to the first tab that produced an error. afterCompose must
 * run first, because it wires the fields and creates the binder that setCdp relies on.
 */
package com.dalralin.control.web.disksafe;

import com.dalralin.GlobalUtil;
import com.dalralin.backup.server.i18n.I18NUtil;
import com.dalralin.backup.server.om.task.FrequencyLimit;
import com.dalralin.backup.server.om.uuid.UUID;
import com.dalralin.control.cache.CDPCache;
import com.dalralin.control.dao.hibernate.entity.DiskSafe.EncryptionType;
import com.dalralin.control.dao.hibernate.entity.Volume.ReplicationAction;
import com.dalralin.control.dao.pojo.Agent;
import com.dalralin.control.dao.pojo.CDP;
import com.dalralin.control.dao.pojo.DiskSafe;
import com.dalralin.control.dao.pojo.User;
import com.dalralin.control.dao.pojo.Volume.VolumeQuotaType;
import com.dalralin.control.facade.AgentFacade;
import com.dalralin.control.facade.CDPFacade;
import com.dalralin.control.facade.CDPProductFeatures;
import com.dalralin.control.facade.CDPProductFeatures.CDPProductFeature;
import com.dalralin.control.facade.UserFacade;
import com.dalralin.control.facade.VolumeFacade;
import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.FrequencyUtil;
import com.dalralin.control.web.MinimalController;
import com.dalralin.control.web.WebUtil;
import com.dalralin.control.web.agent.AgentSingleSelectListWindow;
import com.dalralin.control.web.agent.SelectableAgent;
import com.dalralin.control.web.component.MinimalAbstractWindow;
import com.dalralin.control.web.component.zul.ImageLabel;
import com.dalralin.control.web.converter.ByteUnit;
import com.dalralin.control.web.session.SessionUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.WrongValuesException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.ext.AfterCompose;
import org.zkoss.zk.ui.util.ConventionWires;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.Button;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Combobox;
import org.zkoss.zul.Comboitem;
import org.zkoss.zul.Doublebox;
import org.zkoss.zul.Groupbox;
import org.zkoss.zul.Intbox;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModel;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Radio;
import org.zkoss.zul.Row;
import org.zkoss.zul.Tab;
import org.zkoss.zul.Tabbox;
import org.zkoss.zul.Tabpanel;
import org.zkoss.zul.Textbox;

public class CreateWindow
    extends MinimalAbstractWindow<SelectableDiskSafe, DiskSafe, UUID>
    implements AfterCompose
{

    private static final long serialVersionUID = 1L;

    /**
     * Starting value shown in the recovery point limit box when no limit is stored, so switching
     * the limit on begins at 10.
     */
    public static final Integer DEFAULT_RECOVERY_POINT_LIMIT = 10;

    protected MinimalController<?, ?, ?> controller;

    protected Tabbox diskSafeTabbox;

    protected Tab settingsTab;

    protected Tab dataSettingsTab;

    protected Tab replicationTab;

    protected Tab limitsTab;

    protected Tabpanel settingsTabPanel;

    protected Tabpanel limitsTabPanel;

    protected Button selectAgentButton;

    /**
     * Only the id is kept; getCDP reloads the entity through CDPFacade on each call, and the
     * feature lookups in this class key on this id.
     */
    protected UUID cdpId;

    protected Label cdpLabel;

    /**
     * Only the id is kept; getAgent reloads the agent through AgentFacade on each call, and null
     * means no agent has been chosen yet.
     */
    protected UUID agentId;

    protected Label agentLabel;

    protected Checkbox assignToVolumeCheckbox;

    protected Combobox volume;

    protected Textbox description;

    protected Textbox location;

    protected Groupbox replicationScriptGroupbox;

    protected Groupbox replicationAmazonGlacierGroupbox;

    protected Checkbox replicationEnabledCheckbox;

    protected Textbox replicationPath;

    protected Combobox replicationActionCombobox;

    protected Textbox replicationCommand;

    protected Textbox amazonGlacierVault;

    protected Textbox amazonGlacierEndPoint;

    protected Textbox amazonGlacierAccessKey;

    protected Textbox amazonGlacierSecretKey;

    protected Combobox compressionType;

    protected Combobox compressionLevel;

    protected Combobox encryptionType;

    protected Row encryptionPassphraseRow;

    protected Textbox encryptionPassphrase;

    protected Row encryptionPassphraseConfirmRow;

    protected Textbox encryptionPassphraseConfirm;

    protected Checkbox autoAddDevices;

    protected Checkbox backupPartitionTables;

    protected Checkbox backupUnmountedDevices;

    protected Row compLevelRow;

    /**
     * Cached location once a volume is assigned, so repeated getLocation calls return the same
     * value.
     */
    protected String locationString = null;

    /**
     * Lazily created random id, shared by getGUID and getLocation so a volume-assigned location
     * matches the disk safe GUID.
     */
    protected UUID guid = null;

    protected Checkbox fileExcludesEnabled;

    protected Checkbox controlPanelsEnabled;

    protected Checkbox databaseBackupsEnabled;

    protected Checkbox replicationLimitCheckbox;

    protected Combobox replicationFrequencyLimit;

    protected Checkbox recoveryPointLimitCheckbox;

    protected Intbox recoveryPointLimit;

    protected Combobox frequencyTypeCombobox;

    protected Radio onDiskSizeRadio;

    protected Radio sizeOfDeltasRadio;

    protected Radio noQuotaRadio;

    protected Row softQuotaRow;

    protected Doublebox softQuotaValue;

    protected Combobox softQuotaUnit;

    protected Row hardQuotaRow;

    protected Doublebox hardQuotaValue;

    protected Combobox hardQuotaUnit;

    protected Combobox quotaTypeCombobox;

    protected ImageLabel quotaTypeImage;

    protected ListModelList<VolumeQuotaType> quotaTypesListModel = null;

    protected ListModelList<FrequencyLimit> frequencyLimitsListModel = null;

    /**
     * Created in afterCompose; setCdp rebinds "hasControlPanels" on it, so setCdp cannot run
     * before afterCompose.
     */
    protected AnnotateDataBinder binder;

    protected Checkbox dedupEnabled;

    /**
     * Every ReplicationAction in declaration order; combobox indexes map straight into this list
     * and into the list model below.
     */
    protected List<ReplicationAction> replicationActions = Arrays
        .asList( ReplicationAction.values() );

    protected ListModelList<ReplicationAction> replicationActionsListModel =
        new BindingListModelList<ReplicationAction>( replicationActions,
                                                     false );

    /**
     * Remembered choice, applied to the combobox once its items are rendered in
     * onInitRenderLater$replicationActionCombobox.
     */
    protected ReplicationAction selectedReplicationAction =
        ReplicationAction.NONE;

    protected List<ByteUnit> byteUnitList;

    @Override
    public void afterCompose()
    {
        // Wiring fills the protected fields from child components whose ids match the field names;
        // the forwards hook the onEvent$componentId methods below to those components' events.
        ConventionWires.wireVariables( this, this );
        ConventionWires.addForwards( this, this );
        // The first item becomes the default for compression type, compression level and
        // encryption type.
        this.compressionType.setSelectedIndex( 0 );
        this.compressionLevel.setSelectedIndex( 0 );
        this.encryptionType.setSelectedIndex( 0 );

        binder = new AnnotateDataBinder( this );
        // Binds "hasControlPanels" to false before the first loadAll, so bound expressions can
        // resolve before any CDP is chosen.
        binder.bindBean( "hasControlPanels", false );
        binder.loadAll();
    }

    public ListModel<ReplicationAction> getReplicationActionsModel()
    {
        return this.replicationActionsListModel;
    }

    public void setController( MinimalController<?, ?, ?> c )
    {
        this.controller = c;
    }

    public void setDescription( String description )
    {
        this.description.setValue( description );
    }

    /**
     * Built once on first use from FrequencyUtil and reused on later calls.
     */
    public ListModel<FrequencyLimit> getFrequencyLimitsModel()
    {
        if ( frequencyLimitsListModel == null )
        {
            frequencyLimitsListModel =
                new BindingListModelList<FrequencyLimit>( FrequencyUtil
                    .getFrequencyLimits(), false );
        }
        return frequencyLimitsListModel;
    }

    public ListModel<VolumeQuotaType> getQuotaTypesModel()
    {
        if ( quotaTypesListModel == null )
        {
            quotaTypesListModel =
                new BindingListModelList<VolumeQuotaType>( Arrays
                    .asList( VolumeQuotaType.values() ), false );
        }
        return quotaTypesListModel;
    }

    /**
     * Lazily built list in fixed order BYTES, KB, MB, GB, TB, so index 3 in a unit combobox fed by
     * this list is GB.
     */
    public synchronized List<ByteUnit> getByteUnits()
    {
        if ( byteUnitList == null )
        {
            byteUnitList = new ArrayList<ByteUnit>();
            byteUnitList.add( ByteUnit.BYTES );
            byteUnitList.add( ByteUnit.KB );
            byteUnitList.add( ByteUnit.MB );
            byteUnitList.add( ByteUnit.GB );
            byteUnitList.add( ByteUnit.TB );
        }
        return byteUnitList;
    }

    public Agent getAgent()
    {
        return agentId == null ? null : AgentFacade.getAgentById( agentId );
    }

    /**
     * Besides showing the agent's description, this also moves the form to the agent's CDP, so the
     * agent choice drives every feature-dependent control; null resets both labels to their
     * not-selected text.
     */
    public void setAgent( Agent agent )
    {
        if ( agent != null )
        {
            agentId = agent.getId();
            agentLabel.setValue( agent.getDescription() );
            setCdp( agent.getCdp() );
        }
        else
        {
            agentId = null;
            agentLabel.setValue( I18NUtil.getLocalizedMessage(
                                                              "Labels.UI.agent-not-selected",
                                                              new Object[] {} ) );
            setCdp( null );
        }
    }

    public CDP getCDP()
    {
        return cdpId == null ? null : CDPFacade.getCDPById( cdpId );
    }

    /**
     * cdpId is set before supportsVolumesAndIsSuperUser runs below, because that method looks up
     * features by cdpId. With no CDP or no features, control panels and volume assignment both
     * come out false.
     */
    public void setCdp( CDP cdp )
    {
        CDPProductFeatures features = null;
        if ( cdp != null )
        {
            cdpId = cdp.getId();
            cdpLabel.setValue( cdp.getName() );
            features = CDPCache.getCDPProductFeatures( cdp.getId() );
        }
        else
        {
            cdpId = null;
            cdpLabel
                .setValue( I18NUtil.getLocalizedMessage( "Labels.UI.manager-not-set",
                                                         new Object[] {} ) );
        }

        Boolean hasControlPanels =
            features == null ? false : features
                .isFeatureEnabled( CDPProductFeature.CONTROL_PANELS );
        // The box is enabled only for a super user on a CDP with volumes, but it starts checked
        // whenever the CDP has volumes, so other users get volume assignment without being able to
        // turn it off.
        if ( assignToVolumeCheckbox != null )
        {
            assignToVolumeCheckbox.setDisabled( !supportsVolumesAndIsSuperUser() );
            assignToVolumeCheckbox.setChecked( features == null ? false
                            : features.isFeatureEnabled( CDPProductFeature.VOLUMES ) );
        }
        // Rebinding and reloading refreshes every bound component that reads hasControlPanels, and
        // the control panels checkbox then starts checked exactly when the feature exists.
        binder.bindBean( "hasControlPanels", hasControlPanels );
        binder.loadAll();
        controlPanelsEnabled.setChecked( hasControlPanels );
    }

    public String getDescription()
    {
        return description.getValue().trim();
    }

    /**
     * The first call creates the random id, and later calls return the same one.
     */
    public UUID getGUID()
    {
        if ( guid == null )
            guid = UUID.randomUUID();
        return guid;
    }

    /**
     * With a volume assigned, the location is the disk safe GUID as text, created and cached on
     * the first call; the ternary inside always takes the GUID branch because the outer test
     * already holds.
     */
    public String getLocation()
    {
        String location;
        if ( assignToVolumeCheckbox.isChecked() )
        {
            if ( locationString == null )
            {
                if ( guid == null )
                    guid = UUID.randomUUID();
                locationString =
                    assignToVolumeCheckbox.isChecked() ? guid.toString()
                                    : this.location.getValue().trim();
            }
            location = locationString;
        }
        else
        {
            // Without a volume the location is the typed text, trimmed, and it is re-read on
            // every call without being cached.
            location = this.location.getValue().trim();
        }
        return location;
    }

    public Boolean getReplicationEnabled()
    {
        return replicationEnabledCheckbox == null ? false : replicationEnabledCheckbox
            .isChecked();
    }

    /**
     * Empty string unless replication is switched on, whatever the path box holds.
     */
    public String getReplicationPath()
    {
        return ( replicationPath != null && getReplicationEnabled() ) ? replicationPath
            .getValue() : "";
    }

    /**
     * Maps the combobox index into the list model of all ReplicationAction values; with
     * replication off or no combobox it reports NONE.
     */
    public ReplicationAction getReplicationAction()
    {
        return replicationActionCombobox != null && getReplicationEnabled() ? replicationActionsListModel
            .get( replicationActionCombobox.getSelectedIndex() ) : ReplicationAction.NONE;
    }

    /**
     * Each of these getters depends on getReplicationAction, so a value is returned only when
     * replication is on and the matching action is selected, otherwise an empty string.
     */
    public String getReplicationCommand()
    {
        return replicationCommand != null
                        && getReplicationAction() == ReplicationAction.EXECUTE_SCRIPT ? replicationCommand
            .getValue() : "";
    }

    public String getAmazonGlacierVault()
    {
        return amazonGlacierVault != null
                        && getReplicationAction() == ReplicationAction.AMAZON_GLACIER ? amazonGlacierVault
            .getValue() : "";
    }

    public String getAmazonGlacierEndPoint()
    {
        return amazonGlacierEndPoint != null
                        && getReplicationAction() == ReplicationAction.AMAZON_GLACIER ? amazonGlacierEndPoint
            .getValue() : "";
    }

    public String getAmazonGlacierAccessKey()
    {
        return amazonGlacierAccessKey != null
                        && getReplicationAction() == ReplicationAction.AMAZON_GLACIER ? amazonGlacierAccessKey
            .getValue() : "";
    }

    public String getAmazonGlacierSecretKey()
    {
        return amazonGlacierSecretKey != null
                        && getReplicationAction() == ReplicationAction.AMAZON_GLACIER ? amazonGlacierSecretKey
            .getValue() : "";
    }

    /**
     * The selected item's value is taken as a String, so the combobox items must carry string
     * values.
     */
    public String getCompressionType()
    {
        return (String) compressionType.getSelectedItem().getValue();
    }

    /**
     * The item's value must be a numeric string, as parseInt throws NumberFormatException
     * otherwise.
     */
    public Integer getCompressionLevel()
    {
        return Integer.parseInt( (String) compressionLevel.getSelectedItem()
            .getValue() );
    }

    /**
     * The item value is matched case-insensitively. Both AES choices become AES_256 when dedup is
     * on and XTS_AES_256 when it is off, and any unknown value becomes NONE.
     */
    public EncryptionType getEncryptionType()
    {
        String encryptionTypeString =
            (String) encryptionType.getSelectedItem().getValue();
        if ( encryptionTypeString.equalsIgnoreCase( "NONE" ) )
        {
            return EncryptionType.NONE;
        }
        if ( encryptionTypeString.equalsIgnoreCase( "BLOWFISH" ) )
        {
            return EncryptionType.BLOWFISH;
        }
        if ( encryptionTypeString.equalsIgnoreCase( "XTS_AES_256" )
                        || encryptionTypeString.equalsIgnoreCase( "AES_256" ) )
        {
            return getDedupEnabled() ? EncryptionType.AES_256
                            : EncryptionType.XTS_AES_256;
        }
        return EncryptionType.NONE;
    }

    public Boolean getDedupEnabled()
    {
        return dedupEnabled.isChecked();
    }

    public String getEncryptionPassphrase()
    {
        return encryptionPassphrase.getValue().trim();
    }

    public Boolean getAutoAddDevices()
    {
        return autoAddDevices.isChecked();
    }

    public Boolean getBackupPartitionTables()
    {
        return backupPartitionTables.isChecked();
    }

    public Boolean getBackupUnmountedDevices()
    {
        return backupUnmountedDevices.isChecked();
    }

    /**
     * False with no user in the session; otherwise true only when the current CDP's features
     * include VOLUMES and the user is a super user.
     */
    public Boolean supportsVolumesAndIsSuperUser()
    {
        boolean supportsVolumes = false;
        User user = SessionUtil.getCurrentUser();
        if ( user == null )
        {
            return false;
        }
        CDPProductFeatures features = CDPCache.getCDPProductFeatures( cdpId );
        supportsVolumes =
            features == null ? false : features
                .isFeatureEnabled( CDPProductFeature.VOLUMES );
        return supportsVolumes && user.isSuperUser();
    }

    /**
     * The nested ternary gives false with no features, the checkbox state when VOLUMES is enabled,
     * and false otherwise, so a checked box counts only on a CDP that has volumes.
     */
    public Boolean getAssignToVolume()
    {
        CDPProductFeatures features = CDPCache.getCDPProductFeatures( cdpId );
        return features == null ? false : features
            .isFeatureEnabled( CDPProductFeature.VOLUMES ) ? assignToVolumeCheckbox
            .isChecked() : false;
    }

    /**
     * The item's volume is reloaded by id through VolumeFacade, so the caller gets the stored
     * entity, not the one held in the dropdown.
     */
    public com.dalralin.control.dao.pojo.Volume getVolume()
    {
        com.dalralin.control.dao.pojo.Volume volume;
        if ( assignToVolumeCheckbox.isChecked()
                        && this.volume.getSelectedItem() != null )
        {
            com.dalralin.control.dao.pojo.Volume vol =
                (com.dalralin.control.dao.pojo.Volume) this.volume
                    .getSelectedItem().getValue();
            volume = VolumeFacade.getVolumeById( vol.getId() );
        }
        else
        {
            volume = null;
        }
        return volume;
    }

    /**
     * Length is counted on the raw text: 255 characters pass and 256 fail. Either failure also
     * switches to the settings tab before throwing.
     */
    public void validateDescription()
    {
        String descriptionString = this.description.getValue();
        if ( descriptionString.length() == 0 )
        {
            diskSafeTabbox.setSelectedTab( this.settingsTab );
            throw new WrongValueException(
                                          this.description,
                                          ELFunctions.getMessage( "Errors.UI.name-cannot-be-empty" ) );
        }
        if ( descriptionString.length() > 255 )
        {
            diskSafeTabbox.setSelectedTab( this.settingsTab );
            throw new WrongValueException(
                                          this.description,
                                          ELFunctions.getMessageWithParams( "Messages.UI.name-must-be-x-characters-or-less",
                                                                            255 ) );
        }
    }

    /**
     * Each check is caught separately so the user sees every settings error at once, not only the
     * first.
     */
    public void validateSettingsTab()
    {
        List<WrongValueException> exs = new ArrayList<WrongValueException>();
        try
        {
            validateDescription();
        }
        catch ( WrongValueException ex )
        {
            exs.add( ex );
        }

        try
        {
            validateAgent();
        }
        catch ( WrongValueException ex )
        {
            exs.add( ex );
        }

        CDPProductFeatures features = CDPCache.getCDPProductFeatures( cdpId );

        if ( features != null
                        && features
                            .isFeatureEnabled( CDPProductFeature.VOLUMES ) )
        {
            // With volumes available, a non-super-user must always pick a volume, while a super
            // user needs one only when the assign box is checked.
            if ( !SessionUtil.getCurrentUser().isSuperUser()
                            || assignToVolumeCheckbox.isChecked() )
            {
                try
                {
                    validateVolume();
                }
                catch ( WrongValueException ex )
                {
                    exs.add( ex );
                }
            }
        }
        // Reading the value makes ZK apply the location box's constraint, which throws
        // WrongValueException if the input breaks it.
        if ( !assignToVolumeCheckbox.isChecked() )
        {
            try
            {
                this.location.getValue();
            }
            catch ( WrongValueException ex )
            {
                exs.add( ex );
            }
        }

        if ( !exs.isEmpty() )
        {
            throw new WrongValuesException( exs
                .toArray( new WrongValueException[exs.size()] ) );
        }
    }

    /**
     * With encryption chosen, the passphrase must be given and typed the same twice.
     */
    protected void validateEncryption()
    {
        // Any item except the first counts as encryption chosen, the same test
        // onSelect$encryptionType uses to show the passphrase rows.
        if ( encryptionType.getSelectedIndex() > 0 )
        {
            if ( getEncryptionPassphrase().isEmpty() )
                throw new WrongValueException( encryptionPassphrase, ELFunctions.getMessage( "Messages.UI.field_cannot_be_empty" ) );
            if ( !getEncryptionPassphrase().equals( encryptionPassphraseConfirm.getValue().trim() ) )
                throw new WrongValueException( encryptionPassphraseConfirm, ELFunctions.getMessage( "Messages.UI.passwords-dont-match" ) );
        }
    }

    /**
     * Each field is checked in its own try block, so all errors are collected. Hidden fields get
     * clearErrorMessage so stale messages from an earlier pass do not linger.
     */
    protected void validateReplication()
    {
        List<WrongValueException> exs = new ArrayList<WrongValueException>();

        Boolean replicationEnabled = replicationEnabledCheckbox.isChecked();

        try
        {
            if ( replicationEnabled )
            {
                String rp = replicationPath.getValue();
                CDP cdp = CDPFacade.getCDPById( cdpId );
                // The path rule follows the CDP's OS: UNKNOWN accepts any path, WINDOWS and LINUX
                // need an absolute or UNC path, and any other OS type throws a RuntimeException
                // that is not collected and leaves validate.
                if ( cdp != null && cdp.getOsType() != null )
                {
                    switch ( cdp.getOsType() )
                    {
                        case UNKNOWN:
                            break;
                        case WINDOWS:
                            if ( !GlobalUtil.isWindowsOrUNCPath( rp ) )
                            {
                                throw new WrongValueException(
                                                              replicationPath,
                                                              ELFunctions.getMessage( "Errors.UI.path-must-be-absolute" ) );
                            }
                            break;
                        case LINUX:
                            if ( !GlobalUtil.isLinuxOrUNCPath( rp ) )
                            {
                                throw new WrongValueException(
                                                              replicationPath,
                                                              ELFunctions.getMessage( "Errors.UI.path-must-be-absolute" ) );
                            }
                            break;
                        default:
                            throw new RuntimeException( "OS Type not implemented" );
                    }
                }
            }
            else
            {
                replicationPath.clearErrorMessage();
            }
        }
        catch ( WrongValueException ex )
        {
            exs.add( ex );
        }

        ReplicationAction replicationAction = ReplicationAction.NONE;
        try
        {
            if ( replicationEnabled )
            {
                // Reading the value applies the combobox's constraint; the action stays NONE when
                // replication is off, so the field checks below all take their clearing branch.
                replicationActionCombobox.getValue();
                replicationAction =
                    replicationActions
                        .get( replicationActionCombobox.getSelectedIndex() );
            }
        }
        catch ( WrongValueException ex )
        {
            exs.add( ex );
        }

        try
        {
            if ( ReplicationAction.EXECUTE_SCRIPT.equals( replicationAction ) )
            {
                replicationCommand.getValue();
            }
            else
            {
                replicationCommand.clearErrorMessage();
            }
        }
        catch ( WrongValueException ex )
        {
            exs.add( ex );
        }

        try
        {
            if ( ReplicationAction.AMAZON_GLACIER.equals( replicationAction ) )
            {
                amazonGlacierVault.getValue();
            }
            else
            {
                amazonGlacierVault.clearErrorMessage();
            }
        }
        catch ( WrongValueException ex )
        {
            exs.add( ex );
        }

        try
        {
            if ( ReplicationAction.AMAZON_GLACIER.equals( replicationAction ) )
            {
                amazonGlacierEndPoint.getValue();
            }
            else
            {
                amazonGlacierEndPoint.clearErrorMessage();
            }
        }
        catch ( WrongValueException ex )
        {
            exs.add( ex );
        }

        try
        {
            if ( ReplicationAction.AMAZON_GLACIER.equals( replicationAction ) )
            {
                amazonGlacierAccessKey.getValue();
            }
            else
            {
                amazonGlacierAccessKey.clearErrorMessage();
            }
        }
        catch ( WrongValueException ex )
        {
            exs.add( ex );
        }

        try
        {
            if ( ReplicationAction.AMAZON_GLACIER.equals( replicationAction ) )
            {
                amazonGlacierSecretKey.getValue();
            }
            else
            {
                amazonGlacierSecretKey.clearErrorMessage();
            }
        }
        catch ( WrongValueException ex )
        {
            exs.add( ex );
        }

        if ( !exs.isEmpty() )
        {
            throw new WrongValuesException( exs
                .toArray( new WrongValueException[exs.size()] ) );
        }
    }

    /**
     * The compression level row is shown only when the chosen type's value is exactly "ZLIB".
     */
    public void onSelect$compressionType( Event event )
    {
        String value = (String) compressionType.getSelectedItem().getValue();
        compLevelRow.setVisible( value.equals( "ZLIB" ) );
    }

    public void onInitRenderLater$frequencyTypeCombobox( Event event )
    {
        if ( frequencyTypeCombobox.getSelectedItem() == null )
        {
            frequencyTypeCombobox.setSelectedIndex( 0 );
        }
    }

    /**
     * Index 2 is the third VolumeQuotaType constant in the model from getQuotaTypesModel. Posting
     * onSelect then runs onSelect$quotaTypeCombobox, so the icon and the enabled state of the
     * quota fields match this default.
     */
    public void onInitRenderLater$quotaTypeCombobox( Event event )
    {
        if ( quotaTypeCombobox.getSelectedItem() == null )
        {
            quotaTypeCombobox.setSelectedIndex( 2 );
            Events.postEvent( new Event( "onSelect", quotaTypeCombobox, null ) );
        }
    }

    /**
     * Both unit boxes start at index 3, which is GB if they are fed by getByteUnits.
     */
    public void onInitRenderLater$softQuotaUnit( Event event )
    {
        softQuotaUnit.setSelectedIndex( 3 );
    }

    public void onInitRenderLater$hardQuotaUnit( Event event )
    {
        hardQuotaUnit.setSelectedIndex( 3 );
    }

    /**
     * The quota type's icon is shown, and all four soft and hard quota inputs are disabled when
     * the type is NONE.
     */
    public void onSelect$quotaTypeCombobox( Event event )
    {
        VolumeQuotaType vqt =
            (VolumeQuotaType) quotaTypeCombobox.getSelectedItem().getValue();
        quotaTypeImage.setImage( ELFunctions.getImageURL( vqt.getIcon(),
                                                          "small" ) );
        softQuotaValue.setDisabled( vqt.equals( VolumeQuotaType.NONE ) );
        softQuotaUnit.setDisabled( vqt.equals( VolumeQuotaType.NONE ) );
        hardQuotaValue.setDisabled( vqt.equals( VolumeQuotaType.NONE ) );
        hardQuotaUnit.setDisabled( vqt.equals( VolumeQuotaType.NONE ) );

    }

    /**
     * Validating on select shows an invalid volume error right away, not only when the whole form
     * is submitted.
     */
    public void onSelect$volume( Event event )
    {
        validateVolume();
    }

    /**
     * Clears the "select a volume" prompt placed by onInitRenderLater$volume when the box gets
     * focus, so the user types into an empty field.
     */
    public void onFocus$volume( Event e )
    {
        if ( volume
            .getRawValue()
            .equals( ELFunctions.getLabel( "Labels.UI.select-a-volume" ) ) )
        {
            volume.setRawValue( "" );
        }
    }

    public void onInitRenderLater$volume( Event e )
    {
        volume.setRawValue( ELFunctions.getLabel( "Labels.UI.select-a-volume" ) );
    }

    public void onCreate$compressionType( Event event )
    {
        compressionType.setSelectedIndex( 0 );
    }

    public void onCreate$compressionLevel( Event event )
    {
        compressionLevel.setSelectedIndex( 0 );
    }

    /**
     * The replication tab is offered only to a super user who is not assigning a volume, and the
     * volume dropdown is usable only while the box is checked.
     */
    public void onCheck$assignToVolumeCheckbox( Event evt )
    {
        replicationTab.setVisible( SessionUtil.getCurrentUser().isSuperUser()
                        && !assignToVolumeCheckbox.isChecked() );
        volume.setDisabled( !assignToVolumeCheckbox.isChecked() );
    }

    protected void validateAgent()
    {
        if ( agentId == null )
        {
            diskSafeTabbox.setSelectedTab( settingsTab );
            throw new WrongValueException( selectAgentButton, ELFunctions
                .getMessage( "Messages.UI.invalid-agent" ) );
        }
    }

    /**
     * Fails when nothing is selected or when the selected item carries no volume, for example when
     * only the prompt text is showing.
     */
    protected void validateVolume()
    {
        Comboitem comboitem = this.volume.getSelectedItem();
        if ( comboitem == null )
        {
            diskSafeTabbox.setSelectedTab( this.settingsTab );
            throw new WrongValueException( this.volume, ELFunctions
                .getMessage( "Messages.UI.invalid-volume" ) );
        }
        com.dalralin.control.dao.pojo.Volume volume =
            (com.dalralin.control.dao.pojo.Volume) comboitem.getValue();
        if ( volume == null )
        {
            diskSafeTabbox.setSelectedTab( this.settingsTab );
            throw new WrongValueException( this.volume, ELFunctions
                .getMessage( "Messages.UI.invalid-volume" ) );
        }
    }

    /**
     * Takes the current user's volumes, keeps those on this form's CDP, drops duplicates by
     * equals, and sorts them for the dropdown; with no CDP set the model is empty.
     */
    public ListModel<com.dalralin.control.dao.pojo.Volume> getVolumes()
    {
        User currentUser = SessionUtil.getCurrentUser();
        List<com.dalralin.control.dao.pojo.Volume> volumes =
            new ArrayList<com.dalralin.control.dao.pojo.Volume>();
        CDP cdp = CDPFacade.getCDPById( this.cdpId );
        if ( cdp != null )
        {
            for ( com.dalralin.control.dao.pojo.Volume volume : UserFacade
                .getInstance().getVolumesForUser( currentUser ) )
            {
                if ( volume.getCdp().getId().equals( cdp.getId() ) )
                {
                    if ( !volumes.contains( volume ) )
                    {
                        volumes.add( volume );
                    }
                }
            }
            Collections.sort( volumes, WebUtil.VOLUME_DROPDOWN_COMPARATOR );
        }
        return new BindingListModelList<com.dalralin.control.dao.pojo.Volume>(
                                                                            volumes,
                                                                            false );
    }

    public Boolean hasQuotaType()
    {
        return !getQuotaType().equals( VolumeQuotaType.NONE );
    }

    /**
     * The selected item's value must be a VolumeQuotaType, as from getQuotaTypesModel.
     */
    public VolumeQuotaType getQuotaType()
    {
        return (VolumeQuotaType) this.quotaTypeCombobox.getSelectedItem()
            .getValue();
    }

    public void onSelect$encryptionType( Event event )
    {
        Boolean encryptionSet = this.encryptionType.getSelectedIndex() != 0;
        this.encryptionPassphraseRow.setVisible( encryptionSet );
        this.encryptionPassphraseConfirmRow.setVisible( encryptionSet );
    }

    /**
     * Stages run in order, and errorTab keeps the first tab whose stage left errors. For example,
     * a blank passphrase alone selects the data settings tab, while a blank name plus a bad
     * replication path selects the settings tab. This final tab switch overrides any switch made
     * inside the checks.
     */
    @Override
    public void validate()
    {
        List<WrongValueException> exs = new ArrayList<WrongValueException>();
        Tab errorTab = null;

        try
        {
            validateSettingsTab();
        }
        catch ( WrongValueException ex )
        {
            exs.add( ex );
        }
        catch ( WrongValuesException ex )
        {
            exs.addAll( Arrays.asList( ex.getWrongValueExceptions() ) );
        }
        if ( !exs.isEmpty() && errorTab == null )
        {
            errorTab = this.settingsTab;
        }

        try
        {
            validateEncryption();
        }
        catch ( WrongValueException ex )
        {
            exs.add( ex );
        }
        if ( !exs.isEmpty() && errorTab == null )
        {
            errorTab = this.dataSettingsTab;
        }

        try
        {
            validateReplication();
        }
        catch ( WrongValueException ex )
        {
            exs.add( ex );
        }
        catch ( WrongValuesException ex )
        {
            exs.addAll( Arrays.asList( ex.getWrongValueExceptions() ) );
        }
        if ( !exs.isEmpty() && errorTab == null )
        {
            errorTab = this.replicationTab;
        }

        try
        {
            validateLimits();
        }
        catch ( WrongValueException ex )
        {
            exs.add( ex );
        }
        catch ( WrongValuesException ex )
        {
            exs.addAll( Arrays.asList( ex.getWrongValueExceptions() ) );
        }
        if ( !exs.isEmpty() && errorTab == null )
        {
            errorTab = this.limitsTab;
        }

        if ( !exs.isEmpty() )
        {
            if ( errorTab != null )
            {
                diskSafeTabbox.setSelectedTab( errorTab );
            }
            throw new WrongValuesException( exs
                .toArray( new WrongValueException[exs.size()] ) );
        }
    }

    public Boolean getFileExcludesEnabled()
    {
        return fileExcludesEnabled.isChecked();
    }

    public void setFileExcludesEnabled( Boolean fileExcludesEnabled )
    {
        this.fileExcludesEnabled.setChecked( fileExcludesEnabled );
    }

    public Boolean getControlPanelsEnabled()
    {
        return controlPanelsEnabled.isChecked();
    }

    public void setControlPanelsEnabled( Boolean controlPanelsEnabled )
    {
        this.controlPanelsEnabled.setChecked( controlPanelsEnabled );
    }

    public Boolean getDatabaseBackupsEnabled()
    {
        return databaseBackupsEnabled.isChecked();
    }

    public void setDatabaseBackupsEnabled( Boolean databaseBackupsEnabled )
    {
        this.databaseBackupsEnabled.setChecked( databaseBackupsEnabled );
    }

    /**
     * Read from frequencyTypeCombobox, returning the selected item's value as text.
     */
    public String getReplicationFrequencyLimit()
    {
        return frequencyTypeCombobox.getSelectedItem().getValue().toString();
    }

    /**
     * Null or zero gives 0 whatever the unit; otherwise the number is multiplied by the unit's
     * byte count, so 2 with the MB unit gives 2 times ByteUnit.MB.getNumberOfBytes().
     */
    private Double getQuotaValue( Doublebox doublebox, Combobox combobox )
    {
        Double value = doublebox.getValue();
        if ( value == null || value == 0 )
        {
            return 0D;
        }
        ByteUnit unit = (ByteUnit) combobox.getSelectedItem().getValue();
        return value * unit.getNumberOfBytes();
    }

    /**
     * Both quota getters return -1 when the quota type is NONE, so callers can tell no quota from
     * a quota of zero.
     */
    public Double getSoftQuota()
    {
        return hasQuotaType() ? getQuotaValue( softQuotaValue, softQuotaUnit ) : -1;
    }

    public Double getHardQuota()
    {
        return hasQuotaType() ? getQuotaValue( hardQuotaValue, hardQuotaUnit ) : -1;
    }

    /**
     * Items are matched by their value's text; with no match the first item is chosen.
     */
    public void setReplicationFrequencyLimit( String replicationFrequencyLimit )
    {
        for ( Comboitem item : frequencyTypeCombobox.getItems() )
        {
            if ( item.getValue().toString().equals( replicationFrequencyLimit ) )
            {
                frequencyTypeCombobox.setSelectedItem( item );
                return;
            }
        }
        frequencyTypeCombobox.setSelectedIndex( 0 );
    }

    public Boolean hasRecoveryPointLimit()
    {
        return this.recoveryPointLimitCheckbox.isChecked();
    }

    /**
     * -1 when the limit checkbox is off, otherwise the number in the box.
     */
    public Integer getRecoveryPointLimit()
    {
        return hasRecoveryPointLimit() ? recoveryPointLimit.getValue() : Integer.valueOf( -1 );
    }

    /**
     * Null (a disk safe stored without a limit) counts as -1. With -1 the checkbox is left as is
     * and the box shows DEFAULT_RECOVERY_POINT_LIMIT (10) as a starting value.
     */
    public void setRecoveryPointLimit( Integer recoveryPointLimit )
    {
        if ( recoveryPointLimit != null && recoveryPointLimit != -1 )
        {
            this.recoveryPointLimit.setValue( recoveryPointLimit );
            this.recoveryPointLimit.setDisabled( false );
            this.recoveryPointLimitCheckbox.setChecked( true );
        }
        else
        {
            this.recoveryPointLimit.setValue( DEFAULT_RECOVERY_POINT_LIMIT );
        }
    }

    public void validateLimits()
    {
        List<WrongValueException> exs = new ArrayList<WrongValueException>();

        if ( !exs.isEmpty() )
        {
            throw new WrongValuesException( exs
                .toArray( new WrongValueException[exs.size()] ) );
        }
    }

    @Override
    public void onClick$cancelButton( Event event )
    {
        detach();
    }

    public void onClick$replicationEnabledCheckbox( Event event )
    {
        updateReplicationAction();
    }

    /**
     * With no selection or replication off, index 0 is used, the first ReplicationAction. Only
     * EXECUTE_SCRIPT shows the script group and only AMAZON_GLACIER shows the Amazon Glacier
     * group.
     */
    protected void updateReplicationAction()
    {
        Integer index = replicationActionCombobox.getSelectedIndex();
        if ( index == -1 || !replicationEnabledCheckbox.isChecked() )
        {
            index = 0;
        }
        ReplicationAction ra = replicationActionsListModel.get( index );
        replicationScriptGroupbox
            .setVisible( ReplicationAction.EXECUTE_SCRIPT.equals( ra ) );
        replicationAmazonGlacierGroupbox
            .setVisible( ReplicationAction.AMAZON_GLACIER.equals( ra ) );
    }

    /**
     * The action is always stored, but applied to the combobox only once it has items; otherwise
     * onInitRenderLater$replicationActionCombobox applies it after rendering.
     */
    protected void setSelectedReplicationAction(
                                                 ReplicationAction replicationAction )
    {
        selectedReplicationAction = replicationAction;
        if ( replicationAction != null
                        && replicationActionCombobox.getItemCount() > 0
                        && replicationActionsListModel != null )
        {
            replicationActionCombobox
                .setSelectedIndex( replicationActionsListModel
                    .indexOf( replicationAction ) );
        }
        updateReplicationAction();
    }

    public void onChange$replicationActionCombobox( Event event )
    {
        updateReplicationAction();
    }

    public void onInitRenderLater$replicationActionCombobox( Event event )
    {
        setSelectedReplicationAction( selectedReplicationAction );
    }

    /**
     * Opens the agent list as a child of this window and asks it to report the pick through the
     * onSelectAgent event, handled below.
     */
    public void onClick$selectAgentButton( Event event )
    {
        AgentSingleSelectListWindow window =
            (AgentSingleSelectListWindow) Executions
                .createComponents(
                                   new com.dalralin.control.web.agent.Controller()
                                       .getSingleSelectListURL(),
                                   this, null );
        window.setOnSubmitEvent( "onSelectAgent" );
        window.doHighlighted();
    }

    /**
     * The event data is the SelectableAgent chosen in the list window, and setAgent then also
     * updates the CDP.
     */
    public void onSelectAgent( Event event )
    {
        setAgent( ( (SelectableAgent) event.getData() ).getObject() );
    }

    /**
     * Name of the event used as this window's submit event.
     */
    @Override
    public String getSubmitEvent()
    {
        return "onCreateItem";
    }
}
