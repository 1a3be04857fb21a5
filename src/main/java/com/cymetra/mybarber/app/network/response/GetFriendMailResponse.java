/*
 * Declares no members, so it holds only what BaseResponse defines.
 */
package com.cymetra.mybarber.app.network.response;

public class GetFriendMailResponse extends BaseResponse {

}
