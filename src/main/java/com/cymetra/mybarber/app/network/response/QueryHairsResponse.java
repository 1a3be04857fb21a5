package com.cymetra.mybarber.app.network.response;

/**
 * Declares no members, so it carries only what BaseResponse defines.
 */
public class QueryHairsResponse extends BaseResponse {
}
