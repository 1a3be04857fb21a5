package com.cymetra.mybarber.app.network.response;

/**
 * Declares no members; its data is only what BaseResponse defines.
 */
public class ViewMyProfileResponse extends BaseResponse{
}
