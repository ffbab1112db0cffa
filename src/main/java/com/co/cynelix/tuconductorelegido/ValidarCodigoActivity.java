/*
 * Checks a promo code typed by the user against the server. A reply of "1" switches the locally
 * stored service type to "CONDUCTOR GRATUITO" and opens ConductorYaActivity; any other reply shows
 * "Codigo No Valido".
 */
package com.co.cynelix.tuconductorelegido;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ValidarCodigoActivity extends Activity {
	
	EditText et_codigo;
	TextView tv_validar_codigo;
	String country,url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_validar_codigo);
		
		et_codigo = (EditText) findViewById(R.id.et_codigo);
		tv_validar_codigo = (TextView) findViewById(R.id.tv_validar_codigo);
		
		tv_validar_codigo.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
			String codigo = et_codigo.getText().toString();
		    ArrayList<NameValuePair> postValores = new ArrayList<NameValuePair>();
			postValores.add(new BasicNameValuePair("codigo",codigo));
		
		   try { 	
			String respuesta_codigo = CustomHttpClient.executeHttpPost("https://www.mi-chofer.example/valida_codigo.php",postValores);
		    // All whitespace is stripped, so a reply of "1\n" still counts as valid.
		    String temp1 = respuesta_codigo.replaceAll("\\s+","");
		    temp1 = temp1.replaceAll(" +"," ").trim();
		    if(temp1.equals("1")){
		    	////ACTUALIZAR REGISTRO
				 ServiceHandler db_user_selected = new ServiceHandler(ValidarCodigoActivity.this);
				 // SolicitudActivity reads this stored type and sends it as the "servicio" value
				 // of new requests.
				 db_user_selected.updateTiposervicio("CONDUCTOR GRATUITO");
				 db_user_selected.close();
			
		    	Intent intent = new Intent(ValidarCodigoActivity.this,ConductorYaActivity.class);
	    	    intent.putExtra("tipomapa","normal");
	             startActivity(intent);
	             
		    }else{
		    	 AlertDialog alertDialog = new AlertDialog.Builder(ValidarCodigoActivity.this).create();
				 alertDialog.setTitle("Mi Chofer");
				 alertDialog.setCancelable(true);
				 alertDialog.setMessage("Codigo No Valido");	 
				 alertDialog.show();
				
		    }
			  } catch (Exception e) {
				  // Network or parsing failures are only logged; the user sees no dialog.
				  e.printStackTrace();
			}   
		}
		});
		
	}
	
	public void onBackPressed() {
		
		// Back always leads to BavariaActivity and closes this screen.
		Intent back = new Intent(ValidarCodigoActivity.this,BavariaActivity.class);
		  startActivity(back);
		  finish();
		  super.onBackPressed();

		 }


}
