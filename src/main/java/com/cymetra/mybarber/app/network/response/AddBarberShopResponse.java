/*
 * Response type that declares nothing of its own, so it carries only the members inherited from
 * BaseResponse.
 */
package com.cymetra.mybarber.app.network.response;

public class AddBarberShopResponse extends BaseResponse {
}
