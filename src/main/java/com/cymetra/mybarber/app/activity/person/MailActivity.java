/*
 * Screen that runs only the BaseActivity setup and adds no layout or behaviour of its own.
 */
package com.cymetra.mybarber.app.activity.person;

import android.os.Bundle;

import com.cymetra.mybarber.app.activity.BaseActivity;

public class MailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
