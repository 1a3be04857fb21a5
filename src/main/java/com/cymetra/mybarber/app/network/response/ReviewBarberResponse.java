package com.cymetra.mybarber.app.network.response;

/**
 * Adds nothing to BaseResponse; its data is only the inherited members.
 */
public class ReviewBarberResponse extends BaseResponse {
}
