/*
 * Displays the service terms in a WebView and asks the user to accept them with a checkbox.
 * Tapping the confirm text moves on to CountyActivity when the box is checked; otherwise it
 * deletes every stored register and closes the screen.
 */
package com.co.cynelix.tuconductorelegido;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.TextView;

public class CondicionesServicioActivity extends Activity {

	CheckBox checkBox1;
	TextView tv_confirmar_condiciones;
	WebView wv_condiciones;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_condiciones_servicio);

		wv_condiciones = (WebView) findViewById(R.id.wv_condiciones);
		checkBox1 = (CheckBox) findViewById(R.id.checkBox1);
		tv_confirmar_condiciones = (TextView) findViewById(R.id.tv_confirmar_condiciones);

		// Any exception during WebView setup is printed, and the screen still opens with the
		// checkbox and confirm text working.
		try {
			WebSettings webSettings = wv_condiciones.getSettings();
	        webSettings.setJavaScriptEnabled(true);
	        webSettings.setJavaScriptCanOpenWindowsAutomatically (true);
	        webSettings.setPluginsEnabled(true);
	        webSettings.setLoadWithOverviewMode(true);
			webSettings.setUseWideViewPort(true);
			
			wv_condiciones.setBackgroundColor(Color.parseColor("#FACC2E"));
			wv_condiciones.loadUrl("https://www.app-terms.example/condiciones_tce.php");
			wv_condiciones.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view,
						String url) {
					// let the WebView itself load the requested url
					return false;
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

		tv_confirmar_condiciones.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Accepting finishes this screen so back navigation from CountyActivity does not
				// return to the terms.
				if (checkBox1.isChecked()) {
					Intent i = new Intent(CondicionesServicioActivity.this,
							CountyActivity.class);
					startActivity(i);
					finish();
				} else {

					RegisterHandler db = new RegisterHandler(
							CondicionesServicioActivity.this);

					// Declining clears all rows from RegisterHandler and closes the database
					// before leaving.
					db.deleteallRegisters();

					db.close();

					finish();

				}
			}
		});

	}

	@Override
	public void onBackPressed() {
		// Only finishes the screen; unlike declining, going back deletes no registers.
		finish();
		super.onBackPressed();
	}
}
