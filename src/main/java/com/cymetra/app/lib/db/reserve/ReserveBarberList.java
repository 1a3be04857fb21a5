/*
 * Wraps a list of ReserveBarberIndexDB rows in one object. The list stays null until it is set.
 */
package com.cymetra.app.lib.db.reserve;

import java.util.List;

public class ReserveBarberList {
	private List<ReserveBarberIndexDB> list;

	public List<ReserveBarberIndexDB> getList() {
		return list;
	}

	public void setList(List<ReserveBarberIndexDB> list) {
		this.list = list;
	}
}
