package com.cymetra.mybarber.app.activity.callback;

public interface CallBack {
	void call(int id, int star);
	void call(int id, int star, int status);
}
