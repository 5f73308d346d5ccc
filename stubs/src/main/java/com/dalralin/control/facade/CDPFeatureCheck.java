/* Stand-in for the Control Server's feature checks: which product types, presets, features and user types a UI feature needs. */
package com.dalralin.control.facade;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import com.dalralin.control.dao.UserType;
import com.dalralin.control.dao.hibernate.entity.CDP.CDPProductType;
import com.dalralin.control.facade.CDPProductFeatures.CDPProductFeature;
import com.dalralin.control.facade.CDPProductFeatures.CDPProductPreset;

/**
 * A feature is available when every non-empty list admits: the user's type is listed, the CDP's
 * product type is listed, its preset is listed, and at least one listed feature is switched on.
 * A check that names any product condition fails when the CDP's features are unknown.
 */
public class CDPFeatureCheck implements Serializable {
	private static final long serialVersionUID = 1L;

	private static final CDPProductType[] NO_TYPES = {};
	private static final CDPProductPreset[] NO_PRESETS = {};
	private static final CDPProductFeature[] NO_FEATURES = {};
	private static final UserType[] ANY_USER = {};

	public static final CDPFeatureCheck IS_SUPER_USER_CHECK = new CDPFeatureCheck(NO_TYPES, NO_PRESETS, NO_FEATURES,
			new UserType[] { UserType.SUPER_USER });

	public static final CDPFeatureCheck IS_NOT_SUB_USER_CHECK = new CDPFeatureCheck(NO_TYPES, NO_PRESETS, NO_FEATURES,
			new UserType[] { UserType.SUPER_USER, UserType.POWER_USER });

	public static final CDPFeatureCheck IS_ENTERPRISE_EDITION_CHECK = new CDPFeatureCheck(
			new CDPProductType[] { CDPProductType.ENTERPRISE }, NO_PRESETS, NO_FEATURES, ANY_USER);

	public static final CDPFeatureCheck VOLUMES_ENABLED_CHECK = new CDPFeatureCheck(NO_TYPES, NO_PRESETS,
			new CDPProductFeature[] { CDPProductFeature.VOLUMES }, ANY_USER);

	public static final CDPFeatureCheck GROUPS_ENABLED_CHECK = new CDPFeatureCheck(NO_TYPES, NO_PRESETS,
			new CDPProductFeature[] { CDPProductFeature.GROUPS }, ANY_USER);

	public static final CDPFeatureCheck CONTROL_PANELS_ENABLED_CHECK = new CDPFeatureCheck(NO_TYPES, NO_PRESETS,
			new CDPProductFeature[] { CDPProductFeature.CONTROL_PANELS }, ANY_USER);

	/** Super users assign power users, power users their sub users: either feature will do. */
	public static final CDPFeatureCheck CAN_ASSIGN_USERS_TO_VOLUMES_OR_AGENTS_CHECK = new CDPFeatureCheck(NO_TYPES,
			NO_PRESETS, new CDPProductFeature[] { CDPProductFeature.POWER_USERS, CDPProductFeature.SUB_USERS },
			new UserType[] { UserType.SUPER_USER, UserType.POWER_USER });

	public static final CDPFeatureCheck USER_CAN_CREATE_AGENT_CHECK = new CDPFeatureCheck(NO_TYPES, NO_PRESETS,
			NO_FEATURES, new UserType[] { UserType.SUPER_USER, UserType.POWER_USER });

	protected final List<CDPProductType> productTypes;
	protected final List<CDPProductPreset> presets;
	protected final List<CDPProductFeature> features;
	protected final List<UserType> userTypes;

	public CDPFeatureCheck(CDPProductType[] productTypes, CDPProductPreset[] presets, CDPProductFeature[] features,
			UserType[] userTypes) {
		this.productTypes = Arrays.asList(productTypes == null ? NO_TYPES : productTypes);
		this.presets = Arrays.asList(presets == null ? NO_PRESETS : presets);
		this.features = Arrays.asList(features == null ? NO_FEATURES : features);
		this.userTypes = Arrays.asList(userTypes == null ? ANY_USER : userTypes);
	}

	/**
	 * @param userType the user's type (null fails a check that lists user types)
	 * @param productFeatures what the CDP reports (null fails a check with product conditions)
	 */
	public boolean isSatisfiedBy(UserType userType, CDPProductFeatures productFeatures) {
		if (!userTypes.isEmpty() && (userType == null || !userTypes.contains(userType))) {
			return false;
		}
		if (productTypes.isEmpty() && presets.isEmpty() && features.isEmpty()) {
			return true;
		}
		if (productFeatures == null) {
			return false;
		}
		if (!productTypes.isEmpty() && !productTypes.contains(productFeatures.getProductType())) {
			return false;
		}
		if (!presets.isEmpty() && !presets.contains(productFeatures.getPreset())) {
			return false;
		}
		if (!features.isEmpty()) {
			for (CDPProductFeature f : features) {
				if (productFeatures.isFeatureEnabled(f)) {
					return true;
				}
			}
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "CDPFeatureCheck[types=" + productTypes + ", presets=" + presets + ", features=" + features + ", users="
				+ userTypes + "]";
	}
}
