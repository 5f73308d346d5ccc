/* Stand-in for the Control Server's product features of a CDP server: type, preset and feature switches the (stand-in) CDP reports. */
package com.dalralin.control.facade;

import java.io.Serializable;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import com.dalralin.backup.server.message.StandInCDPServer;
import com.dalralin.control.dao.hibernate.entity.CDP.CDPProductType;
import com.dalralin.control.dao.pojo.CDP;

/**
 * What a CDP server's licence configuration allows: its product type, its configuration preset
 * and which features are switched on. A feature is on only when the server's feature map says so
 * (true/yes/on/1/enabled); nothing is on by default.
 */
public class CDPProductFeatures implements Serializable {
	private static final long serialVersionUID = 1L;

	/** The configuration presets a CDP server can run with. */
	public enum CDPProductPreset {
		ENTERPRISE, ENTERPRISE_WITH_GROUPS, SERVICE_PROVIDER, MULTILEVEL_RESELLER, CUSTOM;

		/** @return the preset named by the text (case and '-' ignored), or null */
		public static CDPProductPreset fromString(String text) {
			return byName(CDPProductPreset.class, text);
		}
	}

	/** The features a CDP server's configuration may switch on. */
	public enum CDPProductFeature {
		CONTROL_PANELS, SUB_USERS, POWER_USERS, GROUPS, VOLUMES;

		/** @return the feature named by the text (case and '-' ignored), or null */
		public static CDPProductFeature fromString(String text) {
			return byName(CDPProductFeature.class, text);
		}
	}

	protected final CDPProductType productType;
	protected final CDPProductPreset preset;
	protected final Set<CDPProductFeature> enabledFeatures = EnumSet.noneOf(CDPProductFeature.class);

	/**
	 * @param productType as reported (null when unknown)
	 * @param preset as reported; an unknown preset reads as ENTERPRISE, the plainest one
	 * @param featureMap feature name to switch value
	 */
	public CDPProductFeatures(CDPProductType productType, CDPProductPreset preset, Map<String, String> featureMap) {
		this.productType = productType;
		this.preset = preset == null ? CDPProductPreset.ENTERPRISE : preset;
		if (featureMap != null) {
			for (Map.Entry<String, String> e : featureMap.entrySet()) {
				CDPProductFeature f = CDPProductFeature.fromString(e.getKey());
				if (f != null && isOn(e.getValue())) {
					enabledFeatures.add(f);
				}
			}
		}
	}

	/**
	 * The features the stand-in CDP server of a registered CDP reports now.
	 *
	 * @return null when the CDP is null or its server can't be reached
	 */
	public static CDPProductFeatures forCDP(CDP cdp) {
		StandInCDPServer server = StandInCDPServer.forCDP(cdp);
		if (server == null) {
			return null;
		}
		return new CDPProductFeatures(byName(CDPProductType.class, server.getProductType()),
				CDPProductPreset.fromString(server.getProductPreset()), server.getFeatureMap());
	}

	public CDPProductType getProductType() {
		return productType;
	}

	public CDPProductPreset getPreset() {
		return preset;
	}

	public boolean isFeatureEnabled(CDPProductFeature feature) {
		return feature != null && enabledFeatures.contains(feature);
	}

	@Override
	public String toString() {
		return "CDPProductFeatures[" + productType + ", " + preset + ", " + enabledFeatures + "]";
	}

	private static boolean isOn(String value) {
		if (value == null) {
			return false;
		}
		String v = value.trim().toLowerCase();
		return v.equals("true") || v.equals("yes") || v.equals("on") || v.equals("1") || v.equals("enabled");
	}

	/** The constant named by the text, ignoring case and treating '-' and ' ' as '_'; else null. */
	static <E extends Enum<E>> E byName(Class<E> type, String text) {
		if (text == null) {
			return null;
		}
		String name = text.trim().replace('-', '_').replace(' ', '_');
		for (E e : type.getEnumConstants()) {
			if (e.name().equalsIgnoreCase(name)) {
				return e;
			}
		}
		return null;
	}
}
