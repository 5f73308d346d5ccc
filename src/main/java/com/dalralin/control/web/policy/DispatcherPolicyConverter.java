/*
 * Converts the control panel's DAO policy objects to and from the dispatcher's Policy pojo. Policy
 * headers and control panel and database instances go from DAO to dispatcher; control panel and
 * database instances also come back. Every method is static, and each set-level method loops over
 * the matching single-object converter. Paired enums are mapped by ordinal position, so their
 * constants must stay declared in the same order. The policy-level converters read Policy getters
 * directly, and convertFromPolicy also reads the current session user.
 */
package com.dalralin.control.web.policy;

import com.dalralin.control.dao.pojo.ControlPanelInstance;
import com.dalralin.control.dao.pojo.DatabaseInstanceSpec;
import com.dalralin.control.web.session.SessionUtil;
import com.dalralin.web.dispatcher.pojo.Policy;

import java.util.HashSet;
import java.util.Set;

public class DispatcherPolicyConverter {
    public DispatcherPolicyConverter() {
    }

    /**
     * Copies the identity, CDP, enabled flag and name, and takes the user ID from the session user
     * rather than from the policy, so it needs a current user to be available.
     */
    public static Policy convertFromPolicy(com.dalralin.control.dao.pojo.Policy p) {
        Policy pol = new Policy();
        pol.setUUID(p.getId());
        pol.setCdpId(p.getCdp().getId());
        pol.setEnabled(p.getEnabled());
        pol.setName(p.getName());
        pol.setUserId(SessionUtil.getCurrentUser().getId());
        // The disk safe is optional; when it is null the dispatcher policy's disk safe ID is left
        // unset.
        if (p.getDiskSafe() != null) {
            pol.setDiskSafeId(p.getDiskSafe().getId());
        }
        return pol;
    }

    /**
     * Builds a fuller dispatcher policy than convertFromPolicy, adding schedule, retention,
     * checksum, snapshot, instance, file selection and exclusion settings, but it sets no user ID.
     */
    public static Policy convertFromSelectablePolicy(SelectablePolicy from) {
        Policy to = new Policy();
        to.setUUID(from.getObject().getId());
        to.setCdpId(from.getObject().getCdp().getId());
        to.setEnabled(from.getObject().getEnabled());
        to.setName(from.getObject().getName());
        if (from.getObject().getDiskSafe() != null) {
            to.setDiskSafeId(from.getObject().getDiskSafe().getId());
        }
        to.setFrequencyType(from.getDPPScheduleFrequencyType());
        to.setCrontabEntry(from.getDPPScheduleCrontabEntry());
        to.setRecoveryPointLimit(from.getRecoveryPointLimit());
        to.setArchiveSchedules(from.getArchiveSchedules());
        to.setForceMD5(from.getForceMD5());
        to.setVerifyChecksums(from.getVerifyChecksums());
        to.setMultiVolumeSnapshot(from.getMultiVolumeSnapshot());
        to.setBackupALLSQLServerInstances(from.getBackupAllSQLServerInstances());
        to.setSkipAllVSSWriters(from.getSkipAllVSSWriters());
        to.setControlPanelInstances(from.getControlPanelInstances());
        to.setDatabaseInstances(from.getDatabaseInstances());
        to.setFileBrowserSelectionModel(from.getFileBrowserSelectionModel());
        to.setAdvancedFileExcludes(from.getAdvancedExclusions());
        to.setBackingFileLocation(from.getBackingFileLocation());
        return to;
    }

    /**
     * Expects a non-null set, since it iterates it directly, unlike convertToSelectPolicies.
     */
    public static Set<Policy.ControlPanelInstance> convertFromSelectPolicies(Set<ControlPanelInstance> from) {
        Set<Policy.ControlPanelInstance> result = new HashSet<>();
        for (ControlPanelInstance cp : from) {
            result.add(convertFromSelectablePolicy(cp));
        }

        return result;
    }

    public static Policy.ControlPanelInstance convertFromSelectablePolicy(ControlPanelInstance from) {
        Policy policy = new Policy();
        // ControlPanelInstance is an inner class of Policy, so a throwaway Policy is created only
        // to serve as its enclosing instance.
        Policy.ControlPanelInstance to = policy.new ControlPanelInstance();
        to.setUUID(from.getId());
        to.setEnabled(from.getEnabled());
        to.setName(from.getName());
        to.setDescription(from.getDescription());
        // The type is matched by ordinal: a source type at ordinal 2 becomes the third constant of
        // Policy.ControlPanelInstanceType, and an ordinal beyond that enum's length throws
        // ArrayIndexOutOfBoundsException.
        to.setType(Policy.ControlPanelInstanceType.values()[from.getType().ordinal()]);
        to.setOptions(from.getAdvancedOptions());
        to.setAuthScript(from.getAuthScript());
        to.setListUsersScript(from.getListUsersScript());
        return to;
    }

    public static Set<ControlPanelInstance> convertToSelectPolicies(Set<Policy.ControlPanelInstance> from) {
        Set<ControlPanelInstance> result = new HashSet<>();
        // A null or empty input yields an empty set instead of an exception.
        if (from != null && !from.isEmpty()) {
            for (Policy.ControlPanelInstance cp : from) {
                result.add(convertToSelectablePolicy(cp));
            }
        }

        return result;
    }

    public static ControlPanelInstance convertToSelectablePolicy(Policy.ControlPanelInstance from) {
        ControlPanelInstance to = new ControlPanelInstance();
        to.setId(from.getId());
        to.setEnabled(from.getEnabled());
        to.setName(from.getName());
        to.setDescription(from.getDescription());
        to.setType(ControlPanelInstance.ControlPanelInstanceType.values()[from.getType().ordinal()]);
        // Options are copied one entry at a time through setAdvancedOption, and each value is cast
        // to String, so a non-String value throws ClassCastException.
        Set<String> keys = from.getOptions().keySet();
        for (String key : keys) {
            to.setAdvancedOption(key, (String)from.getOptions().get(key));
        }

        to.setAuthScript(from.getAuthScript());
        to.setListUsersScript(from.getListUsersString());
        return to;
    }

    public static Set<Policy.DatabaseInstance> convertDatabaseFromSelectPolicies(Set<DatabaseInstanceSpec> from) {
        Set<Policy.DatabaseInstance> result = new HashSet<>();
        for (DatabaseInstanceSpec db : from) {
            result.add(convertDatabaseFromSelectablePolicy(db));
        }

        return result;
    }

    public static Policy.DatabaseInstance convertDatabaseFromSelectablePolicy(DatabaseInstanceSpec from) {
        Policy policy = new Policy();
        // Uses a throwaway enclosing Policy, as the control panel converter does, because
        // DatabaseInstance is an inner class.
        Policy.DatabaseInstance to = policy.new DatabaseInstance();
        to.setEnabled(from.getEnabled());
        to.setName(from.getName());
        to.setUseAlternateHostName(from.getUseAlternateHostname());
        to.setHostName(from.getHostname());
        to.setPortNumber(from.getPortNumber());
        to.setBaseDirectory(from.getInstallDir());
        to.setDataDirectory(from.getDataDir());
        to.setOptions(from.getAdvancedOptions());
        to.setPassword(from.getPassword());
        to.setUseAlternateBaseDirectory(from.getUseAlternateInstallDir());
        to.setUseAlternateDataDirectory(from.getUseAlternateDataDir());
        to.setUserName(from.getUsername());
        to.setBackupAllDatabases(from.getBackupAllDatabases());
        to.setType(Policy.DatabaseInstanceType.values()[from.getType().ordinal()]);
        // The Virtuozzo container ID is set only when present; the reverse conversion below does
        // not carry it back.
        if (from.getVirtuozzoContainerID() != null) {
            to.setVirtuozzoContainerId(from.getVirtuozzoContainerID());
        }

        return to;
    }

    public static Set<DatabaseInstanceSpec> convertDatabaseToSelectPolicies(Set<Policy.DatabaseInstance> from) {
        Set<DatabaseInstanceSpec> result = new HashSet<>();
        for (Policy.DatabaseInstance db : from) {
            result.add(convertDatabaseToSelectablePolicy(db));
        }

        return result;
    }

    public static DatabaseInstanceSpec convertDatabaseToSelectablePolicy(Policy.DatabaseInstance from) {
        DatabaseInstanceSpec to = new DatabaseInstanceSpec();
        to.setEnabled(from.getEnabled());
        to.setName(from.getName());
        to.setUseAlternateHostname(from.getUseAlternateHostName());
        to.setHostname(from.getHostName());
        to.setPortNumber(from.getPortNumber());
        to.setInstallDir(from.getBaseDirectory());
        to.setDataDir(from.getDataDirectory());
        to.setAdvancedOptions(from.getOptions());
        to.setPassword(from.getPassword());
        to.setUseAlternateInstallDir(from.getUseAlternateBaseDirectory());
        to.setUseAlternateDataDir(from.getUseAlternateDataDirectory());
        to.setUsername(from.getUserName());
        // The type is mapped by ordinal into SupportedDatabaseType, so that enum must list its
        // constants in the same order as Policy.DatabaseInstanceType.
        to.setType(DatabaseInstanceSpec.SupportedDatabaseType.values()[from.getType().ordinal()]);
        to.setBackupAllDatabases(from.getBackupAllDatabases());
        return to;
    }
}
