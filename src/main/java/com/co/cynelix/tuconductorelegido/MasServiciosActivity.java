/*
 * Presents four service images; tapping any one opens SolicitarServiciosActivity with a "servicio"
 * string extra naming the chosen service, so a single target screen handles every option. Back
 * navigation opens MainActivity explicitly and finishes this screen.
 */
package com.co.cynelix.tuconductorelegido;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class MasServiciosActivity extends Activity {
    /**
     * Bound in onCreate after setContentView; the ids must exist in activity_mas_servicios,
     * otherwise findViewById returns null and the setOnClickListener calls below throw
     * NullPointerException.
     */
    ImageView iv_servicio_domicilios, iv_conductor_por_horas, iv_vehiculo_blindado, iv_escolta;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mas_servicios);

        // ImageViews init
        iv_servicio_domicilios = (ImageView) findViewById(R.id.iv_servicio_domicilios);
        iv_conductor_por_horas = (ImageView) findViewById(R.id.iv_conductor_por_horas);
        iv_vehiculo_blindado = (ImageView) findViewById(R.id.iv_vehiculo_blindado);
        iv_escolta = (ImageView) findViewById(R.id.iv_escolta);

        // The four listeners differ only in the extra's value, for example "Conductor por Horas"
        // for the hourly-driver image; the key "servicio" is the same in all four, so whoever
        // reads that key gets the label of the tapped image.
        iv_servicio_domicilios.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent_mensajeria = new Intent(MasServiciosActivity.this, SolicitarServiciosActivity.class);
                intent_mensajeria.putExtra("servicio", "Mensajeria y Domicilios");
                MasServiciosActivity.this.startActivity(intent_mensajeria);
            }
        });
        iv_conductor_por_horas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent_por_horas = new Intent(MasServiciosActivity.this, SolicitarServiciosActivity.class);
                intent_por_horas.putExtra("servicio", "Conductor por Horas");
                MasServiciosActivity.this.startActivity(intent_por_horas);
            }
        });
        iv_vehiculo_blindado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent_blindado = new Intent(MasServiciosActivity.this, SolicitarServiciosActivity.class);
                intent_blindado.putExtra("servicio", "Vehiculo Blindado");
                MasServiciosActivity.this.startActivity(intent_blindado);
            }
        });
        iv_escolta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent_escolta = new Intent(MasServiciosActivity.this, SolicitarServiciosActivity.class);
                intent_escolta.putExtra("servicio", "Servicio Escolta");
                MasServiciosActivity.this.startActivity(intent_escolta);
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Starts MainActivity as a new screen and finishes this one before the default back
        // handling runs, so MainActivity is opened whatever screen lies beneath this one.
        Intent back = new Intent(this, MainActivity.class);
        startActivity(back);
        finish();
        super.onBackPressed();
    }
}
