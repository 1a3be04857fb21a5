/*
 * Plain holder for a date as a Long and as a string; the setters store values unchanged and
 * nothing checks that the two agree.
 */
package com.cymetra.mybarber.app.util;

public class MyDate {
	/**
	 * A Long rather than a long, so it can be null until it is set.
	 */
	private Long myDate;
	private String strDate;

	/**
	 * @return the myDate
	 */
	public Long getMyDate() {
		return myDate;
	}

	/**
	 * @param myDate
	 *            the myDate to set
	 */
	public void setMyDate(Long myDate) {
		this.myDate = myDate;
	}

	/**
	 * @return the strDate
	 */
	public String getStrDate() {
		return strDate;
	}

	/**
	 * @param strDate
	 *            the strDate to set
	 */
	public void setStrDate(String strDate) {
		this.strDate = strDate;
	}

}
