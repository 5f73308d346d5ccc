/*
 * Builds a map from UI component IDs to CDPFeatureCheck objects once, when the class loads, by
 * reflecting over the public static fields of three constants interfaces. A field named NAME_ID
 * holds a component ID string, and a field named NAME_CHECK holds a check; the two are paired by
 * their shared NAME prefix. getFeatureCheck then looks up a check by component ID.
 */
package com.dalralin.control.web.converter;

import com.dalralin.control.facade.CDPFeatureCheck;
import com.dalralin.control.web.agent.AgentFeatureCheckConstants;
import com.dalralin.control.web.disksafe.DiskSafeFeatureCheckConstants;
import com.dalralin.control.web.volume.VolumeFeatureCheckConstants;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public abstract class UIFeatureCheckLookupTable {
	private static final Logger debug = Logger.getLogger(UIFeatureCheckLookupTable.class);
	
	private static final Map<String, CDPFeatureCheck> COMPONENT_ID_MAP = new HashMap<String, CDPFeatureCheck>();
	
	private static final Class<?> FEATURE_CHECK_INTERFACES[] = new Class<?>[] {
		AgentFeatureCheckConstants.class,
		VolumeFeatureCheckConstants.class,
		DiskSafeFeatureCheckConstants.class
	};
	
	/**
	 * The captured group is the base name used for pairing. For example, EDIT_ID yields EDIT,
	 * which pairs with EDIT_CHECK from CHECK_PATTERN.
	 */
	private static final Pattern ID_PATTERN = Pattern.compile("^([A-Z0-9_]+)_ID$");
	private static final Pattern CHECK_PATTERN = Pattern.compile("^([A-Z0-9_]+)_CHECK$");
	
	static {
		Map<String, String> mappedIDs = new HashMap<String, String>();
		Map<String, CDPFeatureCheck> mappedChecks = new HashMap<String, CDPFeatureCheck>();
		Set<String> baseNames = new HashSet<String>();
		
		try {
			for(Class<?> intf : FEATURE_CHECK_INTERFACES) {
				// getFields returns only public fields, including inherited ones. The static test
				// keeps only fields that field.get(null) can read.
				for(Field field : intf.getFields()) {
					if((field.getModifiers() & Modifier.STATIC) != 0) {
						Matcher m = ID_PATTERN.matcher(field.getName());
						if(m.matches()) {
							if(!String.class.equals(field.getType()))
								throw new IllegalArgumentException("Static attribute " + field.getName() +
									" matches the ID pattern but is not a String.");
							
							String baseName = m.group(1);
							String id = field.get(null).toString();
							
							// A base name seen twice is only logged at debug level; the later put
							// overwrites it, so the interface later in the array wins.
							if(mappedIDs.containsKey(baseName))
								debug.debug("UIFeatureCheckLoopupTable: static: ID for " + baseName +
									" has been mapped multiple times");
							mappedIDs.put(baseName, id);
							baseNames.add(baseName);
						} else {
							m = CHECK_PATTERN.matcher(field.getName());
							if(m.matches()) {
								if(!CDPFeatureCheck.class.equals(field.getType()))
									throw new IllegalArgumentException("Static attribute " + field.getName() +
										" matches the CHECK pattern but is not a CDPFeatureCheck.");
								
								String baseName = m.group(1);
								CDPFeatureCheck check = (CDPFeatureCheck)field.get(null);
								
								if(mappedChecks.containsKey(baseName))
									debug.debug("UIFeatureCheckLoopupTable: static: ID for " + baseName +
										" has been mapped multiple times");
								mappedChecks.put(baseName, check);
								baseNames.add(baseName);
							}
						}
					}
				}
			}
			
			// Only base names with both an ID and a CHECK field enter the map; a lone ID or CHECK
			// is dropped without notice.
			for(String baseName : baseNames) {
				if(mappedIDs.containsKey(baseName) && mappedChecks.containsKey(baseName)) {
					COMPONENT_ID_MAP.put(mappedIDs.get(baseName), mappedChecks.get(baseName));
				}
			}
		} catch(IllegalArgumentException e) {
			throw new RuntimeException(e);
		} catch(IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
	
	
	/**
	 * Returns null when no check was paired with the given ID.
	 */
	public static CDPFeatureCheck getFeatureCheck(String componentID) {
		return COMPONENT_ID_MAP.get(componentID);
	}
	
	
}
