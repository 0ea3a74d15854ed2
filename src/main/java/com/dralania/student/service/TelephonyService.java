/*
 * While it is alive, this service listens for phone call state changes. When a call starts
 * ringing, it broadcasts "android.intent.action.FINISH" and stops itself. The listener is
 * registered in onCreate and removed in onDestroy.
 */
package com.dralania.student.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class TelephonyService extends Service {
	private TelephonyManager telephonyManager = null;
	private PhoneStateListenerOk phonoListener = null;
			
	public void onCreate() {
		telephonyManager = (TelephonyManager) super.getSystemService(TELEPHONY_SERVICE);
		phonoListener = new PhoneStateListenerOk();
		// Registering here means calls are watched from the moment the service is created, not
		// only after onStart.
		telephonyManager.listen(phonoListener, PhoneStateListener.LISTEN_CALL_STATE);
		super.onCreate();
	}
	
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);		
	}

	private class PhoneStateListenerOk extends PhoneStateListener {
		
		public void onCallStateChanged(int state, String inPhone) {
			switch(state) {
				// Only the ringing state is handled; idle and off-hook changes do nothing.
				case TelephonyManager.CALL_STATE_RINGING://如果有电话打进来了
					Intent it = new Intent();
					it.setAction("android.intent.action.FINISH");
					sendBroadcast(it);
					// Stopping the service leads to onDestroy, which unregisters the listener.
					stopSelf();
			}
		}		
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	public void onDestroy() {
		// LISTEN_NONE stops callbacks, so a stopped service sends no further broadcasts.
		telephonyManager.listen(phonoListener, PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}
}
