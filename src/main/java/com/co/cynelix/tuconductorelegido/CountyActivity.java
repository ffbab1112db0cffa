/*
 * Lets the user pick a country from a spinner. As soon as a recognised entry is selected, it opens
 * RegisterActivity with a lowercase code in the "country" extra and closes itself. Any other
 * selection only shows a toast asking for a country.
 */
package com.co.cynelix.tuconductorelegido;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Spinner;
import android.widget.Toast;

public class CountyActivity extends Activity {

	Spinner spinner1;
	String country;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.country);
		spinner1 = (Spinner) findViewById(R.id.spinner1);
		// Spinner also reports its initial selection once laid out, so if the first entry is not
		// one of the three names, the toast appears immediately.
		spinner1.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Matching uses the displayed text, so the spinner's entries must equal these
				// labels exactly, including accents and case.
				country = String.valueOf(spinner1.getSelectedItem());
				if(country.equals("Colombia")){
					Intent intent_register = new Intent(CountyActivity.this,RegisterActivity.class);
					intent_register.putExtra("country","colombia");
					startActivity(intent_register);
					finish();
				}else if(country.equals("Panam\u00e1")){
					Intent intent_register = new Intent(CountyActivity.this,RegisterActivity.class);
					intent_register.putExtra("country","panama");
					startActivity(intent_register);
					finish();
				}else if(country.equals("Ecuador")){
					Intent intent_register = new Intent(CountyActivity.this,RegisterActivity.class);
					intent_register.putExtra("country","ecuador");
					startActivity(intent_register);
					finish();
				}else{
					Toast.makeText(CountyActivity.this, "Selecciona un pais", Toast.LENGTH_LONG).show();
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}
	
	@Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

}
