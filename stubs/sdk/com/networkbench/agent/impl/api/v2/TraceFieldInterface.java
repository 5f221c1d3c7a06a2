// Stand-in for the app-monitoring SDK's TraceFieldInterface: a marker interface on traced activities.
package com.networkbench.agent.impl.api.v2;

public interface TraceFieldInterface {
}
