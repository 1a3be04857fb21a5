/*
 * Wraps one ShopInfo for a shop update; the shop field stays null until setShop is called.
 */
package com.cymetra.mybarber.app.network.request;

import com.cymetra.mybarber.app.network.model.ShopInfo;

/**
 * 申请搜寻登记更新理发店信息
 */
public class UpdateShopInfoRequest extends BaseRequest {

    private ShopInfo shop;

    public ShopInfo getShop() {
        return shop;
    }

    public void setShop(ShopInfo shop) {
        this.shop = shop;
    }
}
