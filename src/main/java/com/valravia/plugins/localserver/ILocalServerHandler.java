package com.valravia.plugins.localserver;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The interface of the LocalServer service to the screens that bind it (same process).
 */
public interface ILocalServerHandler extends IInterface {

    /** Serves the files under indexPath on port (8888 for 0); gives the port, -1 when it cannot. */
    int start(String indexPath, int port) throws RemoteException;

    void setIndexRootPath(String rootPath) throws RemoteException;

    void stop() throws RemoteException;

    abstract class Stub extends Binder implements ILocalServerHandler {
        private static final String DESCRIPTOR = "com.valravia.plugins.localserver.ILocalServerHandler";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The handler behind a binder of this process, or null. */
        public static ILocalServerHandler asInterface(IBinder binder) {
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ILocalServerHandler ? (ILocalServerHandler) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
