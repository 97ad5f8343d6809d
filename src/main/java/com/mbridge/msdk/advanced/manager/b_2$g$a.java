package com.mbridge.msdk.advanced.manager;

import com.mbridge.msdk.foundation.entity.CampaignUnit;

class b_2$g$a implements Runnable {

    final b_2$g this$1;
    final Exception val$e;

    b_2$g$a(b_2$g listener, Exception e, int mode, CampaignUnit unit) {
        this.this$1 = listener;
        this.val$e = e;
    }

    @Override
    public void run() {
        this$1.this$0.listener.onLoadFailed(val$e.getMessage());
    }
}
