package com.cymetra.mybarber.app.network.request;

/**
 * Adds no fields; everything it carries comes from BaseRequest.
 */
public class LogoutRequest extends BaseRequest{
}
