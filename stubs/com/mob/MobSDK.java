// Stand-in for the Mob SDK entry point (com.mob.MobSDK), which no registry serves. Init does nothing.
package com.mob;

import android.content.Context;

public class MobSDK {

    public static void init(Context context, String appKey, String appSecret) {
    }
}
