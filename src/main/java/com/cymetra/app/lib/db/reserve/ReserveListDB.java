/*
 * Holds one stored recommendation, keyed by id. Its barbers are the ReserveBarberIndexDB rows that
 * share its orderId.
 */
package com.cymetra.app.lib.db.reserve;

/**
 * Stored recommendation (FinalDb entity, table of this class; id is the primary key).
 */
public class ReserveListDB {
	private int id;
	private String account;
	private String name;
	/**
	 * Joins this row to its ReserveBarberIndexDB rows, which carry the same orderId.
	 */
	private long orderId;
	/**
	 * Boxed, so it can be null. processTime is primitive and reads 0 until it is set.
	 */
	private Long orderTime;
	private long processTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getOrderId() {
		return orderId;
	}

	public void setOrderId(long orderId) {
		this.orderId = orderId;
	}

	public Long getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(Long orderTime) {
		this.orderTime = orderTime;
	}

	public long getProcessTime() {
		return processTime;
	}

	public void setProcessTime(long processTime) {
		this.processTime = processTime;
	}
}
