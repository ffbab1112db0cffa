package com.co.cynelix.tuconductorelegido;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

/**
 * Full-screen view of a photo passed in the "foto" extra as a Base64 string.
 */
public class ShowImage extends Activity {

	ImageView iv_foto;
	Bitmap foto;
	String foto_recibida;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);	
		setContentView(R.layout.activity_show_image);
		
		iv_foto = (ImageView) findViewById(R.id.iv_foto);

		// A missing extra or a Base64 decode error is caught and only logged, so the view then
		// shows no image.
		try {

			foto_recibida = getIntent().getExtras()
					.getString("foto");
			byte[] decodedByte = Base64.decode(foto_recibida, Base64.DEFAULT);
			foto = BitmapFactory.decodeByteArray(decodedByte, 0,
					decodedByte.length);
			iv_foto.setImageBitmap(foto);

		} catch (Exception e) {
			e.printStackTrace();
		}
		

		
		// Rotate the photo 90 degrees on each tap
		iv_foto.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each tap rotates the current bitmap rather than the original, so rotations add
				// up: four taps restore the first orientation, and width and height swap on each
				// one. Without a photo there is nothing to turn.
				if (foto == null) {
					return;
				}
				Matrix matrix=new Matrix();
				matrix.postRotate(90);
				foto=Bitmap.createBitmap(foto,0,0,foto.getWidth(),foto.getHeight(),matrix,true);
				iv_foto.setImageBitmap(foto);
				
			}
		});
	}
	
	@Override
	public void onBackPressed(){
		// Back always opens Datos_Conductor_Activity with an empty "mensaje" before finishing this
		// one.
		Intent volver = new Intent(this, Datos_Conductor_Activity.class);
		volver.putExtra("mensaje", "");
		startActivity(volver);
		finish();
		super.onBackPressed();
	}
	
	
}
