/*
 * Adds no fields, so the request carries only data inherited from BaseRequest.
 */
package com.cymetra.mybarber.app.network.request;

public class ViewMyFansRequest extends BaseRequest {
}
