package com.cymetra.app.lib.net;

/**
 * 返回码
 * 
 * */
public class ResponseCode {
}
