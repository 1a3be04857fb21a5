package com.cymetra.mybarber.app.network.response;

/**
 * Declares no members of its own beyond those of BaseResponse.
 */
public class ViewMyFavoriteWorksResponse extends BaseResponse {
}
