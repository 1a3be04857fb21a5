package com.cymetra.mybarber.app.model;

/**
 * 上次的预约意愿
 */
public class ReserveHopeInfo {
}
