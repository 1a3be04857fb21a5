/*
 * Integer result codes for location code: ERROR and REOCODER_RESULT.
 */
package com.cymetra.mybarber.app.location;

public class Constants {
    // 返回码
    public static final int ERROR = 1001;
    public static final int REOCODER_RESULT = 3000;
}
