package com.cymetra.mybarber.app.network.response;

/**
 * Declares no members, so it holds only what BaseResponse defines.
 */
public class ViewBarberWorkListResponse extends BaseResponse {
}
