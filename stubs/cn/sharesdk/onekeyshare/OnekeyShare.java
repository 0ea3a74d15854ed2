// Stand-in for ShareSDK's one-key share screen (cn.sharesdk.onekeyshare.OnekeyShare), which no registry serves.
// The settings are only kept: no share screen exists here (the platforms are not available, see Platform).
package cn.sharesdk.onekeyshare;

public class OnekeyShare {
    private boolean dialogMode;
    private boolean silent;
    private boolean ssoDisabled;

    public void setDialogMode() {
        dialogMode = true;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void disableSSOWhenAuthorize() {
        ssoDisabled = true;
    }
}
