/*
 * Adds nothing to BaseResponse; its data is only the inherited members.
 */
package com.cymetra.mybarber.app.network.response;

public class GetLatestVersionResponse extends BaseResponse {
}
