// Stand-in for the WeChat open SDK's sign-in messages (com.tencent.mm.sdk.modelmsg.SendAuth), which no registry
// serves. No WeChat is there to answer, so a Resp only holds what its bundle carries (failure by default).
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {

    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    public static class Resp extends BaseResp {
        public String code;
        public String state;

        public Resp(Bundle bundle) {
            fromBundle(bundle);
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            if (bundle != null) {
                code = bundle.getString("code");
                state = bundle.getString("state");
            }
        }
    }
}
