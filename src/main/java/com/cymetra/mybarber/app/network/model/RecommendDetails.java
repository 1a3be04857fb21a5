/*
 * Holds the result of one recommendation: id, name, order and process times, the recommended
 * barbers and a list of reason strings.
 */
package com.cymetra.mybarber.app.network.model;

import java.util.ArrayList;

public class RecommendDetails {
	private long id;
	private String name;
	private Long orderTime;
	private Long processTime;
	/**
	 * Both lists are returned as stored and may be null. No position links a reason to a
	 * particular barber.
	 */
	private ArrayList<BarberIndex> barberList;
	private ArrayList<String> reasonList;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Long getOrderTime() {
		return orderTime;
	}

	public Long getProcessTime() {
		return processTime;
	}

	public ArrayList<BarberIndex> getBarberList() {
		return barberList;
	}

	public ArrayList<String> getReasonList() {
		return reasonList;
	}
}
