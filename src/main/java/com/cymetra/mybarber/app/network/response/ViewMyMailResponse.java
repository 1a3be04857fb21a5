package com.cymetra.mybarber.app.network.response;

/**
 * Adds nothing, so it holds only what BaseResponse defines.
 */
public class ViewMyMailResponse extends BaseResponse{
}
