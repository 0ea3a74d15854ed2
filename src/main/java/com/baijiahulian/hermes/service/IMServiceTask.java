package com.baijiahulian.hermes.service;

import android.os.AsyncTask;

/**
 * A step of BJIMService run off the main thread: work() in the background with the service's
 * storage, then done() on the main thread, where engine calls and listener calls happen. The
 * task leaves the service's task list when it ends.
 */
abstract class IMServiceTask extends AsyncTask<BJIMService, Void, Void> {
    protected BJIMService service;

    @Override
    protected final Void doInBackground(BJIMService... params) {
        service = params[0];
        work();
        return null;
    }

    @Override
    protected final void onPostExecute(Void result) {
        service.removeTask(this);
        if (service.isServiceActive()) done();
    }

    protected abstract void work();

    protected void done() {
    }
}
