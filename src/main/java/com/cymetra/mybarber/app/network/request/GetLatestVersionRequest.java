/*
 * Declares no fields, so everything it carries comes from BaseRequest.
 */
package com.cymetra.mybarber.app.network.request;

public class GetLatestVersionRequest extends BaseRequest{
}
