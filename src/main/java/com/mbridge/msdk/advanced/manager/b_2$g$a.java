/*
 * A Runnable that reports a failed load to the loader's listener, passing on the exception's
 * message, which may be null.
 */
package com.mbridge.msdk.advanced.manager;

import com.mbridge.msdk.foundation.entity.CampaignUnit;

class b_2$g$a implements Runnable {

    final b_2$g listener;
    final Exception exception;

    b_2$g$a(b_2$g listener, Exception e, int mode, CampaignUnit unit) {
        this.listener = listener;
        this.exception = e;
    }

    @Override
    public void run() {
        listener.loader.listener.onLoadFailed(exception.getMessage());
    }
}
