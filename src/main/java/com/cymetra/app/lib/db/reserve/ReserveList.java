/*
 * Wraps a list of ReserveListDB rows so Gson serializes them as an object with a "list" field.
 */
package com.cymetra.app.lib.db.reserve;

import java.util.List;

public class ReserveList {
	
	private List<ReserveListDB> list;

	public List<ReserveListDB> getList() {
		return list;
	}

	public void setList(List<ReserveListDB> list) {
		this.list = list;
	}

}
