// Stand-in for the ShareSDK account store (cn.sharesdk.framework.PlatformDb), which no registry serves.
// No account is ever signed in, so it holds nothing: every value is null (the expiry 0).
package cn.sharesdk.framework;

public class PlatformDb {

    PlatformDb() {
    }

    public String get(String key) {
        return null;
    }

    public String getUserId() {
        return null;
    }

    public String getToken() {
        return null;
    }

    public long getExpiresIn() {
        return 0;
    }

    public String getUserName() {
        return null;
    }

    public String getUserIcon() {
        return null;
    }
}
