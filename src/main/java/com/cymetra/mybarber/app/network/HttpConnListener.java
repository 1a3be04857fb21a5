package com.cymetra.mybarber.app.network;

/**
 * 监听器
 */
public interface HttpConnListener {

    /**
     * Http请求成功回调方法
     * @param action
     * @param response
     */
    public void onSucceed(String action, String response);

    /**
     * Http请求失败回调方法
     */
    public void onFailed();

}
