/*
 * A ZK Panel that, once its children are composed, wires its fellow components into its own fields
 * and adds event forwards to itself by ZK naming conventions.
 */
package com.dalralin.control.web.dashboard;

import org.zkoss.zk.ui.ext.AfterCompose;
import org.zkoss.zk.ui.util.ConventionWires;
import org.zkoss.zul.Panel;

public class StatisticsPanel extends Panel  implements AfterCompose {
	
	private static final long serialVersionUID = 1L;

	@Override
	public void afterCompose() {
		ConventionWires.wireVariables(this, (Object) this);
		ConventionWires.addForwards(this, this);
	}

}
