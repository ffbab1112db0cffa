/*
 * Shows the home screen of image buttons, starts GCM registration and loads an optional banner
 * from external storage. The country of the last stored register row hides the iv_bavaria image
 * for panama and ecuador, and the registration result arrives later in
 * GCMIntentService.onRegistered rather than here. The conductor-ya button writes the service type
 * before opening ConductorYaActivity, the other buttons just open their screens, and the back key
 * sends the task to the background.
 */
package com.co.cynelix.tuconductorelegido;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gcm.GCMRegistrar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.List;

public class MainActivity extends Activity {
	ImageView iv_banner, iv_conductor_ya, iv_tips, iv_bavaria, iv_mas_servicios, iv_acerca_de;
	String res, country;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		iv_conductor_ya = (ImageView) findViewById(R.id.iv_conductor_ya);
		iv_tips = (ImageView) findViewById(R.id.iv_tips);
		iv_bavaria = (ImageView) findViewById(R.id.iv_bavaria);
		iv_mas_servicios = (ImageView) findViewById(R.id.iv_mas_servicios);

		iv_banner = (ImageView) findViewById(R.id.iv_banner);
		
		RegisterHandler db = new RegisterHandler(this);
		// Takes the country from the last row; with no rows the image stays visible.
		List<GetRegister> register = db.getAllRegisters();
		if (!register.isEmpty())
		{
			for (GetRegister cn : register) {
				country = cn.getCountry();
				}
			if (country.equals("panama") || country.equals("ecuador")) {
				iv_bavaria.setVisibility(View.INVISIBLE);
			}
		}
		db.close();

		// registro del dispositivo en GCM
		try {
			// checkDevice and checkManifest throw when the device or manifest lacks GCM support.
			// The catch then skips register, and the screen carries on without push.
			GCMRegistrar.checkDevice(this);

			GCMRegistrar.checkManifest(this);

			GCMRegistrar.register(this, GCMIntentService.SENDER_ID);

		} catch (Exception e) {
			e.printStackTrace();
		}

		// busca el banner si existe
		try {
			File file = new File(Environment
					.getExternalStorageDirectory()
					.getAbsolutePath(),"TuConductorElegidoData/banner.jpg");
			if (file.exists())
			{
				FileInputStream fis = null;
				try {
					fis = new FileInputStream(file);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Decodes at one third of each dimension, about a ninth of the pixels; for
				// example, a 1200x600 file becomes 400x200.
				options.inSampleSize = 3;
				Bitmap bm = BitmapFactory.decodeStream(fis, null, options);
				iv_banner.setImageBitmap(bm);
				if (fis != null) fis.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		iv_conductor_ya.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				ServiceHandler db_user_selected = new ServiceHandler(MainActivity.this);
				// The service type is written and the handler closed before ConductorYaActivity
				// starts.
				db_user_selected.updateTiposervicio("CONDUCTOR PAGO");
				db_user_selected.close();

				Intent intent_conductor = new Intent(MainActivity.this, ConductorYaActivity.class);
				startActivity(intent_conductor);
			}
		});

		iv_tips.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent_tips = new Intent(MainActivity.this, TipsActivity.class);
				startActivity(intent_tips);
			}
		});

		iv_bavaria.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent_bavaria = new Intent(MainActivity.this, BavariaActivity.class);
				startActivity(intent_bavaria);
			}

		});

		iv_mas_servicios.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent_servicios = new Intent(MainActivity.this,
						MasServiciosActivity.class);
				startActivity(intent_servicios);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press is consumed and the task moved behind others, so the activity is
		// not finished. Repeats from a held key fall through to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			moveTaskToBack(true);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		this.finish();
		super.onBackPressed();
	}
}
