/*
 * Shows a screen with two image buttons. One opens the code validation screen; the other opens
 * ShowWebActivity with a fixed web address passed under the "url" extra. Back navigation leads to
 * MainActivity instead of the previous screen.
 */
package com.co.cynelix.tuconductorelegido;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class BavariaActivity extends Activity {
	
	ImageView iv_conductor_gratuito, iv_eventos;
	/**
	 * Passed to ShowWebActivity as the "url" extra when the events image is tapped.
	 */
	String url = "http://www.sponsor.example";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bavaria);

		iv_conductor_gratuito = (ImageView) findViewById(R.id.iv_conductor_gratuito);
		iv_eventos = (ImageView) findViewById(R.id.iv_eventos);
		
		iv_conductor_gratuito.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(BavariaActivity.this, ValidarCodigoActivity.class);
            	startActivity(i);
			}
			
		});
		iv_eventos.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(BavariaActivity.this, ShowWebActivity.class);
				i.putExtra("url", url);
            	startActivity(i);
			}
			
		});
	}
	
	@Override
	public void onBackPressed() {
		// Starts MainActivity and finishes this screen before the default back handling runs.
		Intent i = new Intent(this, MainActivity.class);
		startActivity(i);
		finish();
		super.onBackPressed();
	}
}
