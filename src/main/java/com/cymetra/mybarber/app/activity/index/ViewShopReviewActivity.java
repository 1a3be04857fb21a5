/*
 * Reads the barberShopId extra into shopId when the screen is created; with no extra, shopId keeps
 * its initial 0, and nothing else here reads it.
 */
package com.cymetra.mybarber.app.activity.index;

import android.os.Bundle;

import com.cymetra.mybarber.app.activity.BaseActivity;

/**
 * 查看理发店点评信息
 */
public class ViewShopReviewActivity extends BaseActivity{
    private long shopId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shopId = getIntent().getLongExtra("barberShopId",shopId);
    }
}
