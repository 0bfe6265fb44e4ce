/*
 * Base activity whose context is wrapped by Calligraphy, so views inflated in subclasses get the
 * library's font handling; tag holds the runtime subclass's simple name.
 */
package com.q4u.duplicatefilecleanercombined.cleanexpert.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BaseActivity extends AppCompatActivity {
	protected String tag = getClass().getSimpleName();

	@Override
	protected void attachBaseContext(Context context) {
		super.attachBaseContext(CalligraphyContextWrapper.wrap(context));
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
	}
}
