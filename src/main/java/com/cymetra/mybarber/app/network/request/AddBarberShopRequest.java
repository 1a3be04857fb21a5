/*
 * Adds no fields, so it carries only what BaseRequest defines.
 */
package com.cymetra.mybarber.app.network.request;

public class AddBarberShopRequest extends BaseRequest {
}
