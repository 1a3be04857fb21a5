package com.cymetra.mybarber.app.activity.callback;

public interface ReviewCallBack {
	void call(int id, int type, int evaluate);
}
