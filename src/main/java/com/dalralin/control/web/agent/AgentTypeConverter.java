/*
 * Turns an agent into a localized label for its type: physical, virtual with a hypervisor name, or
 * unknown. coerceToUi unwraps a SelectableAgent and passes the session's selected locale to the
 * static getString, which does the work and can also be called on its own. coerceToBean returns
 * null, so the label is display-only.
 */
package com.dalralin.control.web.agent;

import com.dalralin.common.agent.AgentType;
import com.dalralin.control.dao.pojo.Agent;
import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.session.SessionUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class AgentTypeConverter implements TypeConverter {
	private static final String VMWARE_HV_ID = "VMwareVMware";
	private static final String HYPERV_HV_ID = "Microsoft Hv";
	private static final String XEN_HV_ID = "XenVMMXenVMM";
	private static final String KVM_HV_ID = "KVMKVMKVM";
	private static final String QEMU_HV_ID = "QEMU";
	private static final String PARALLELS_HV_ID = "Parallels";

	/**
	 * Keyed by the hypervisor identifier stored as the agent's VM description; each value is the
	 * message key for that hypervisor's display name.
	 */
	private static final Map<String, String> HV_ID_MAP = new HashMap<String, String>();

	static {
		HV_ID_MAP.put(VMWARE_HV_ID, "Messages.vm-ware");
		HV_ID_MAP.put(HYPERV_HV_ID, "Messages.hyper-v");
		HV_ID_MAP.put(XEN_HV_ID, "Messages.xen");
		HV_ID_MAP.put(KVM_HV_ID, "Messages.kvm");
		HV_ID_MAP.put(QEMU_HV_ID, "Messages.qemu");
		HV_ID_MAP.put(PARALLELS_HV_ID, "Messages.parallels");
	}

	@Override
	public Object coerceToBean(Object value, Component comp) {
		return null;
	}

	@Override
	public Object coerceToUi(Object value, Component comp) {
		// A null value, or a value of any other type, gives an empty string.
		if (value != null && value instanceof SelectableAgent) {
			return getString(((SelectableAgent) value).getObject(), SessionUtil.getSelectedLocale());
		} else {
			return "";
		}
	}
	
	public static String getString(Agent agent, Locale locale) {
		if (agent != null && agent.getAgentType() != null) {
			if (AgentType.VM.equals(agent.getAgentType())) {
				String vmDesc = HV_ID_MAP.get(agent.getVmDescription());
				// A description not in the map is passed unchanged to getMessage as if it were a
				// key: "QEMU" becomes "Messages.qemu", while an unlisted description goes through
				// as-is.
				if (vmDesc == null) {
					vmDesc = agent.getVmDescription();
				}
				if (vmDesc == null || vmDesc.isEmpty()) {
					return ELFunctions.getMessageWithParams(locale,
							"Messages.virtual-with-type",
							ELFunctions.getMessage("Labels.UI.unknown"));
				} else {
					return ELFunctions.getMessageWithParams(locale,
							"Messages.virtual-with-type", 
							ELFunctions.getMessage(vmDesc));
				}
			} else if (AgentType.PHYSICAL.equals(agent.getAgentType())) {
				return ELFunctions.getMessage(locale, "Messages.physical");
			} else {
				return ELFunctions.getMessage(locale, "Labels.UI.unknown");
			}
		} else {
			return "";
		}
	}
}
