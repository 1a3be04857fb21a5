package com.cymetra.mybarber.app.broadcast;

/**
 * 广播
 */
public class ActivityBroadcast {
}
