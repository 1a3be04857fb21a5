package com.cymetra.app.lib.cache;

/**
 * Cached barber entry holding an id and a nickname.
 */
public class BarberInfoDB {
	private long id;// BarberInfo id
	private String nickName;// 昵称
}
