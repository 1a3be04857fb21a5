package com.cymetra.mybarber.app.network.request;

/**
 *  理发师通过个人中心查看理发师的关注列表
 */
public class VieMyFavoriteUsersRequest extends BaseRequest {

}
