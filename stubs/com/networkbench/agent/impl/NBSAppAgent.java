// Stand-in for the Tingyun (NetworkBench) performance agent (com.networkbench.agent.impl.NBSAppAgent), which no
// registry serves. Records nothing and sends nothing.
package com.networkbench.agent.impl;

public class NBSAppAgent {

    public static void leaveBreadcrumb(String breadcrumb) {
    }

    public static void setUserIdentifier(String userId) {
    }
}
