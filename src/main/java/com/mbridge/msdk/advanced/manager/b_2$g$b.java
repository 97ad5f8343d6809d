/*
 * A Runnable that hands a failure message to the loader's listener once it runs.
 */
package com.mbridge.msdk.advanced.manager;

class b_2$g$b implements Runnable {

    final b_2$g listener;
    final String message;

    b_2$g$b(b_2$g listener, String message) {
        this.listener = listener;
        this.message = message;
    }

    @Override
    public void run() {
        listener.loader.listener.onLoadFailed(message);
    }
}
