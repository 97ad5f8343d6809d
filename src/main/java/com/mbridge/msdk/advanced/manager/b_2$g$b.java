package com.mbridge.msdk.advanced.manager;

class b_2$g$b implements Runnable {

    final b_2$g this$1;
    final String val$message;

    b_2$g$b(b_2$g listener, String message) {
        this.this$1 = listener;
        this.val$message = message;
    }

    @Override
    public void run() {
        this$1.this$0.listener.onLoadFailed(val$message);
    }
}
