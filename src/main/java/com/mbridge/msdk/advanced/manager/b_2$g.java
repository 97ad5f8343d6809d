package com.mbridge.msdk.advanced.manager;

import com.mbridge.msdk.foundation.entity.CampaignUnit;
import com.mbridge.msdk.foundation.tools.q0;

class b_2$g extends com.mbridge.msdk.advanced.request.b_2 {

    final b_2 this$0; // 指向外部类实例
    final String val$e;         // 外部类传入的字段
    final int val$f;

    b_2$g(b_2 loader, int type, String unitId, int count) {
        super(type);
        this.this$0 = loader;
        this.val$e = unitId;
        this.val$f = count;
    }

    @Override
    public void a(CampaignUnit unit, int mode) {
        try {
            // If this call throws, w and h keep their previous values and the failure path below
            // runs instead.
            b_2.access$46300(this$0, unit, mode, this$0.a, val$e);
            this$0.w = unit.getRequestId();
            this$0.h = unit.getAds();
        } catch (Exception e) {
            q0.b(b_2.z, e.getMessage());
            q0.c(b_2.z, "onLoadCompaginSuccess 数据刚请求失败");
            // The post is skipped when x is null, but f() still runs either way.
            if (this$0.x != null) {
                this$0.x.post(new b_2$g$a(this, e, mode, unit));
            }
            this$0.f();
        }
    }

    @Override
    public void b(int errorCode, String message) {
        q0.b(b_2.z, message);
        q0.c(b_2.z, "onLoadCompaginFailed load failed errorCode:" + errorCode + " msg:" + message);
        // Same rule as the success path: no post without x, yet f() always follows.
        if (this$0.x != null) {
            this$0.x.post(new b_2$g$b(this, message));
        }
        this$0.f();
    }
}
