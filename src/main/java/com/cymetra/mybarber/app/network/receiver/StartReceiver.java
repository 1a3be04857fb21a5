/*
 * Starts HttpNetService on every broadcast it receives, ignoring the intent's action and extras;
 * which broadcasts arrive depends on how it is registered.
 */
package com.cymetra.mybarber.app.network.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cymetra.mybarber.app.network.service.HttpNetService;

public class StartReceiver extends BroadcastReceiver {

	
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent startServiceIntent = new Intent(context, HttpNetService.class);
		context.startService(startServiceIntent);
		
	}

}
