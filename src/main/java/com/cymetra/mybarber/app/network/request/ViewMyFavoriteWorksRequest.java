package com.cymetra.mybarber.app.network.request;

/**
 * 查看我喜欢的作品中父类的内容
 */
public class ViewMyFavoriteWorksRequest extends BaseRequest{
}
