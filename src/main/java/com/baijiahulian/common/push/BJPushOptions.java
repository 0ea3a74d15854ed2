package com.baijiahulian.common.push;

/**
 * Options a push channel is started with.
 */
public class BJPushOptions {
    private boolean debugMode;
    private boolean filtable;

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    /**
     * Whether repeated messages are filtered out.
     */
    public void setFiltable(boolean filtable) {
        this.filtable = filtable;
    }

    public boolean isFiltable() {
        return filtable;
    }
}
