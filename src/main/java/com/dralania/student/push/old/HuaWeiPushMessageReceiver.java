/*
 * Handles callbacks from the Huawei push agent by writing each incoming message body and each
 * registration token to the error log; neither is stored or forwarded.
 */
package com.dralania.student.push.old;

import android.content.Context;
import android.os.Bundle;

import com.dralania.student.util.MyLog;
import com.huawei.android.pushagent.api.PushEventReceiver;

import java.io.UnsupportedEncodingException;

public class HuaWeiPushMessageReceiver extends PushEventReceiver
{
	private static final String TAG = HuaWeiPushMessageReceiver.class.getSimpleName();
	@Override
	public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
		try {
			// The payload bytes are decoded as UTF-8, a charset every Java platform must support,
			// so the catch below does not run in practice.
			String content = new String(msg, "UTF-8");
			
			MyLog.e(TAG, content);

		}catch(UnsupportedEncodingException ex){
			ex.printStackTrace();
		}
		return false;
	}

	@Override
    public void onToken(Context context, String token, Bundle extras) {
		MyLog.e(TAG, token);
		
	}	
}
