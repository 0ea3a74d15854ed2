/*
 * Keeps one shared ServiceConnection to a local-server service. When the service connects, it
 * starts the server with the stored path, and later path changes are passed to the running server.
 * The static hasInit flag is true only after a successful start. On disconnect the instance is
 * cleared, so the next getInstance creates a fresh one.
 */
package com.dralania.student.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.valravia.plugins.localserver.ILocalServerHandler;

public class LocalServerConnection implements ServiceConnection {
	private ILocalServerHandler handler;
	private String path;
	private static LocalServerConnection mInstance;
	public static boolean hasInit = false;

	/**
	 * Each call also sets the path on the shared instance and pushes it to the server if the
	 * server has started.
	 */
	public static LocalServerConnection getInstance(String path) {
		if (mInstance == null) {
			mInstance = new LocalServerConnection();
		}
		mInstance.setPath(path);
		return mInstance;
	}

	public void setPath(String path) {
		// A null path is ignored and the previous path is kept.
		if (path != null) {
			this.path = path;
			// Before the server has started, the path is only stored; start() then uses it on
			// connection.
			if (hasInit && handler != null) {
				try {
					handler.setIndexRootPath(path);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		handler = ILocalServerHandler.Stub.asInterface(service);
		try {
			handler.start(path, 8000);
			// This is set only if start() does not throw.
			hasInit = true;
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		handler = null;
		mInstance = null;
		hasInit = false;
	}

}
