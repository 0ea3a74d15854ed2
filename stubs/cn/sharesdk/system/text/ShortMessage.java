// Stand-in for the ShareSDK text message platform (cn.sharesdk.system.text.ShortMessage), which no registry serves.
// Not available here (see Platform).
package cn.sharesdk.system.text;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class ShortMessage extends Platform {
    public static final String NAME = "ShortMessage";

    public ShortMessage() {
    }

    public ShortMessage(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
