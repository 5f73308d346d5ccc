/* Stand-in for the shared agent library's agent kinds. */
package com.dalralin.common.agent;

public enum AgentType {
	PHYSICAL, VM
}
