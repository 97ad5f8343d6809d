package com.mbridge.msdk.advanced.manager;

import com.mbridge.msdk.foundation.entity.CampaignUnit;
import com.mbridge.msdk.foundation.tools.q0;

/**
 * Callback for the result of a campaign request, holding the loader and the unit id it was built
 * with.
 */
class b_2$g extends com.mbridge.msdk.advanced.request.b_2 {

    final b_2 loader; // 指向外部类实例
    final String unitId;        // 外部类传入的字段
    final int count;

    b_2$g(b_2 loader, int type, String unitId, int count) {
        super(type);
        this.loader = loader;
        this.unitId = unitId;
        this.count = count;
    }

    @Override
    public void a(CampaignUnit unit, int mode) {
        // The loader receives the unit first, so the request id and ads are stored only if that
        // call returns without throwing.
        try {
            b_2.access$46300(loader, unit, mode, loader.a, unitId);
            loader.w = unit.getRequestId();
            loader.h = unit.getAds();
        } catch (Exception e) {
            q0.b(b_2.z, e.getMessage());
            q0.c(b_2.z, "onLoadCompaginSuccess 数据刚请求失败");
            // If processing throws, a task is posted only when x is non-null, but f() on the
            // loader runs either way.
            if (loader.x != null) {
                loader.x.post(new b_2$g$a(this, e, mode, unit));
            }
            loader.f();
        }
    }

    @Override
    public void b(int errorCode, String message) {
        q0.b(b_2.z, message);
        q0.c(b_2.z, "onLoadCompaginFailed load failed errorCode:" + errorCode + " msg:" + message);
        if (loader.x != null) {
            loader.x.post(new b_2$g$b(this, message));
        }
        loader.f();
    }
}
