package com.cymetra.mybarber.app.network.response;

/**
 * Adds nothing to BaseResponse; it carries only inherited members.
 */
public class ViewMyFavoriteUsersResponse extends BaseResponse {
}
