/*
 * Shows the tips layout and nothing more; its text comes only from resources, and no code here
 * reads or changes it.
 */
package com.co.cynelix.tuconductorelegido;

import android.app.Activity;
import android.os.Bundle;

/**
 * Tips screen opened from MainActivity: a few short tips kept in strings.xml.
 */
public class TipsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tips);
	}
}
