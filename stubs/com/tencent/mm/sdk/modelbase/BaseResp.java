// Stand-in for the WeChat open SDK's response base (com.tencent.mm.sdk.modelbase.BaseResp), which no registry
// serves.
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {

    /** Result codes of a WeChat request. */
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
        int ERR_SENT_FAILED = -3;
        int ERR_AUTH_DENIED = -4;
        int ERR_UNSUPPORT = -5;
    }

    /** Bundle keys read by the stand-in's fromBundle. */
    static final String KEY_ERR_CODE = "errCode";
    static final String KEY_ERR_STR = "errStr";

    public int errCode = ErrCode.ERR_COMM;
    public String errStr;

    /** Reads the result from the bundle; with no bundle or no code in it the request failed (ERR_COMM). */
    public void fromBundle(Bundle bundle) {
        if (bundle == null) {
            errCode = ErrCode.ERR_COMM;
            return;
        }
        errCode = bundle.getInt(KEY_ERR_CODE, ErrCode.ERR_COMM);
        errStr = bundle.getString(KEY_ERR_STR);
    }
}
