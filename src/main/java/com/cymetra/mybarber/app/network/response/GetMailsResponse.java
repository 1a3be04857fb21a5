/*
 * Mail-list reply; getMails returns the held list itself, not a copy, or null if it was never set.
 */
package com.cymetra.mybarber.app.network.response;

import com.cymetra.mybarber.app.network.model.Mail;
import java.util.ArrayList;

public class GetMailsResponse extends BaseResponse {
	private ArrayList<Mail> mails;

	public ArrayList<Mail> getMails() {
		return mails;
	}
}
