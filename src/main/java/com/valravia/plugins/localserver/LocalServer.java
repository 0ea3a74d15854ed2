/*
 * Bound Android service whose AIDL binder runs a local static-file HTTP server. A client calls
 * start with a root path and a port. The binder keeps one StaticHandler across restarts, stops any
 * running server, and builds a new HttpServer with that handler. Unbinding stops the server and
 * drops both the server and the static handler, so the next start creates them again.
 */
package com.valravia.plugins.localserver;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;

import java.io.File;
import java.io.IOException;

public class LocalServer extends Service {

    Context mContext;
    HttpServer mHttpServer;
    StaticHandler mStaticHandler;
    LocalHandler mHandler;

    private LocalServer(Context context){
        mContext = context;
    }

    public LocalServer(){}

    public static void regeditHandler(IHandler... handler){
    }

    class LocalHandler extends ILocalServerHandler.Stub{

        @Override
        public int start(String indexPath, int port) throws RemoteException {

            if(mStaticHandler==null){
                mStaticHandler = new StaticHandler(new File(indexPath));
            }else{
                mStaticHandler.changeStaticRoot(indexPath);
            }
            if (mHttpServer!=null) {
                mHttpServer.stop();
            }
            mHttpServer = new HttpServer.Builder()
                    .port(port)
                    .regedithandlers(mStaticHandler)
                    .build();
            try {
                mHttpServer.start();
                // Returns the port actually bound; -1 means NanoHTTPD threw an IOException while
                // starting.
                return mHttpServer.getListeningPort();
            }catch (IOException e){
                return -1;
            }
        }

        @Override
        public void setIndexRootPath(String rootpath) throws RemoteException {
            // Needs start to have run since the last unbind, because mStaticHandler is created
            // only in start and is cleared in onUnbind.
            mStaticHandler.changeStaticRoot(rootpath);
        }

        @Override
        public void stop() throws RemoteException {
            if (mHttpServer!=null) {
                mHttpServer.stop();
            }
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // One binder per service instance, created on the first bind and reused after that.
        if (mHandler == null) {
            mHandler = new LocalHandler();
        }
        return mHandler;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (mHttpServer!=null){
            mHttpServer.stop();
            mHttpServer = null;
            mStaticHandler = null;
        }
        return super.onUnbind(intent);
    }
}
