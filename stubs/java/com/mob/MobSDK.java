// Stands in for Mob's MobSDK core: the stand-ins of its SDKs (ShareSDK, SMSSDK) need no set-up, so both calls only
// return.
package com.mob;

import android.content.Context;

public class MobSDK {
    public static void init(Context context) {
    }

    public static void submitPolicyGrantResult(boolean granted, Object callback) {
    }
}
