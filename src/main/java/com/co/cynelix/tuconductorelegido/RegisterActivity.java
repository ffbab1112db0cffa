/*
 * Collects a user's name, email, phone, city and address, checks them locally, then posts them to
 * a registration endpoint on a worker thread. The country comes from the launching Intent's
 * "country" extra and picks which city list feeds the autocomplete field; the activity itself is
 * the TextWatcher that refreshes that list. A numeric server reply counts as success: the details
 * are written through RegisterHandler, logged, and MainActivity is opened. An empty reply, an
 * "error" reply or a failure dismisses the progress dialog on the UI thread and shows a toast
 * instead.
 */
package com.co.cynelix.tuconductorelegido;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RegisterActivity extends Activity implements TextWatcher {
    TextView tv_confirmar_registro, tv_mensaje_error;
    EditText et_nombre, et_correo, et_telefono, et_direccion, et_country_select;
    AutoCompleteTextView act_ciudad;
    /**
     * country stays null unless the extra was read; res holds the server reply and is written from
     * the worker thread started in the confirm listener.
     */
    String country, res;
    /**
     * Numeric id parsed from a successful reply; in the code here it is only appended to the log
     * lines.
     */
    int respuesta_id;
    /**
     * Held as a field so the worker thread's runOnUiThread callbacks can dismiss the dialog that
     * the click handler showed.
     */
    ProgressDialog progressDialog = null;
    /**
     * City suggestions per supported country; onCreate and onTextChanged pick one of these three
     * arrays according to the country extra.
     */
    String[] panama_ciudad = {"Aguadulce", "Alcaldedíaz", "Almirante", "Ancón", "Antón", "Arraiján",
            "Bocas del Toro", "Boquete", "Cativá", "Changuinola", "Chepo", "Chilibre", "Chitré", "Colón",
            "David", "El Coco", "El Porvenir", "Guabito", "Guadalupe", "La Cabima", "La Chorrera", "La Concepción",
            "La Palma", "Las Cumbres", "Las Lomas", "Las Tablas", "Los Santos", "Natá", "Nuevo Arraiján",
            "Pacora", "Panamá", "Pedregal", "Penonomé", "Pocrí", "Puerto Armuelles", "Puerto Escondido",
            "Puerto Pilón", "Sabanitas", "San Miguelito", "Santiago", "Soná", "Tocumen", "Veracruz",
            "Vista Alegre", "Volcán"};
    String[] colombia_ciudad = {"Acacías", "Aguachica", "Agustín Codazzi", "Apartadó", "Arauca", "Arjona", "Armenia", "Ayapel",
            "Baranoa", "Barrancabermeja", "Barranquilla", "Bello", "Bogotá", "Bucaramanga", "Buenaventura", "Cajicá", "Calarcá",
            "Caldas", "Cali", "Candelaria", "Carepa", "Cartagena", "Cartago", "Caucasia", "Cereté", "Chía", "Chigorodó",
            "Chinchiná", "Chiquinquirá", "Ciénaga", "Ciénaga de Oro", "Copacabana", "Corozal", "Cúcuta", "Dosquebradas",
            "Duitama", "El Banco", "El Carmen de Bolívar", "El Cerrito", "El Espinal", "Envigado", "Facatativá", "Florencia",
            "Florida", "Floridablanca", "Fundación", "Funza", "Fusagasugá", "Garzón", "Girardot", "Girardota", "Girón",
            "Granada", "Guadalajara de Buga", "Ibagué", "Ipiales", "Itagui", "Jamundí", "La Ceja", "La Dorada", "La Estrella",
            "La Plata", "Lorica", "Los Patios", "Madrid", "Magangué", "Maicao", "Malambo", "Manaure", "Manizales", "Marinilla",
            "Medellín", "Montelíbano", "Montería", "Mosquera", "Necoclí", "Neiva", "Ocaña", "Orito", "Palmira", "Pamplona",
            "Pasto", "Pereira", "Piedecuesta", "Pitalito", "Planeta Rica", "Plato", "Popayán", "Pradera", "Puerto Asís",
            "Puerto Boyacá", "Quibdó", "Riohacha", "Rionegro", "Riosucio", "Sabanalarga", "Sabaneta", "Sahagún", "San Andrés",
            "San Andres de Tumaco", "San José del Guaviare", "San Marcos", "San Vicente del Caguán", "Santa Marta",
            "Santa Rosa de Cabal", "Santander de Quilichao", "Sincelejo", "Soacha", "Sogamoso", "Soledad", "Tame", "Tierralta",
            "Tuluá", "Tunja", "Turbaco", "Turbo", "Uribia", "Valle del Guamuez", "Valledupar", "Villa del Rosario",
            "Villamaría", "Villavicencio", "Yopal", "Yumbo", "Zipaquirá", "Zona Bananera"};
    String[] ecuador_ciudad = {"Alamor", "Alausí", "Amaluza", "Ambato", "Arajuno", "Archidona", "Arenillas", "Atacames",
            "Atuntaqui", "Azogues", "Baba", "Babahoyo", "Baeza", "Bahía de Caráquez", "Balao", "Balsas" ,"Balzar",
            "Baños", "Biblián", "Bolívar", "Bucay", "Buena Fe", "Calceta", "Caluma", "Camilo Ponce Enríquez", "Cañar",
            "Cariamanga", "Carlos Julio Arosemena Tola", "Catacocha", "Catamayo", "Catarama", "Cayambe", "Celica",
            "Cevallos", "Chaguarpamba", "Chambo", "Chilla", "Chillanes", "Chimbo", "Chone", "Chordeleg", "Chunchi",
            "Colimes", "Coronel Marcelino Maridueña", "Cotacachi", "Cuenca", "Cumandá", "Daule", "Déleg", "Durán",
            "Echeandía", "El Ángel", "El Carmen", "El Chaco", "El Corazón", "El Dorado de Cascales", "El Guabo", "El Pan",
            "El Pangui", "El Tambo", "El Triunfo", "Esmeraldas", "Flavio Alfaro", "General Leonidas Plaza Gutiérrez",
            "Girón", "Gonzanamá", "Guachapala", "Gualaceo", "Gualaquiza", "Guamote", "Guano", "Guaranda", "Guayaquil",
            "Guayzimi", "Huaca", "Huamboya", "Huaquillas", "Ibarra", "Isidro Ayora", "Jama", "Jaramijó", "Jipijapa",
            "Jujan", "Junín", "La Bonita", "La Concordia", "La Joya de los Sachas", "La Libertad", "La Maná", "La Troncal",
            "La Victoria", "Las Naves", "Latacunga", "Limones", "Logroño", "Loja", "Loreto", "Lumbaqui", "Macará", "Macas",
            "Machachi", "Machala", "Manta", "Marcabelí", "Mera", "Milagro", "Mira", "Mocache", "Mocha", "Montalvo",
            "Montecristi", "Muisne", "Nabón", "Naranjal", "Naranjito", "Nobol", "Nueva Loja", "Nuevo Rocafuerte",
            "Olmedo (Loja)", "Olmedo (Manabí)", "Otavalo", "Pablo Sexto", "Pacha", "Paján", "Palanda", "Palenque",
            "Palestina", "Pallatanga", "Palora", "Paquisha", "Pasaje", "Patate", "Paute", "Pedernales", "Pedro Carbo",
            "Pedro Vicente Maldonado", "Pelileo", "Penipe", "Pichincha", "Píllaro", "Pimampiro", "Pindal", "Piñas",
            "Playas", "Portovelo", "Portoviejo", "Pucará", "Puebloviejo", "Puerto Ayora", "Puerto Baquerizo Moreno",
            "Puerto El Carmen de Putumayo", "Puerto Francisco de Orellana", "Puerto López", "Puerto Quito",
            "Puerto Villamil", "Pujilí", "Puyo", "Quero", "Quevedo", "Quilanga", "Quinindé", "Quinsaloma", "Quito",
            "Riobamba", "Rioverde", "Rocafuerte", "Salcedo", "Salinas", "Salitre", "Samborondón", "San Fernando",
            "San Gabriel", "San Juan Bosco", "San Lorenzo", "San Miguel" ,"San Miguel de Los Bancos", "San Vicente",
            "Sangolquí", "Santa Ana", "Santa Clara", "Santa Elena", "Santa Isabel", "Santa Lucía", "Santa Rosa",
            "Santiago", "Santiago de Méndez", "Santo Domingo", "Saquisilí", "Saraguro", "Sevilla de Oro", "Shushufindi",
            "Sigchos", "Sígsig", "Simón Bolívar", "Sozoranga", "Sucre", "Sucúa", "Suscal", "Tabacundo", "Taisha", "Tarapoa",
            "Tena", "Tisaleo", "Tulcán", "Urcuquí", "Valencia", "Velasco Ibarra", "Ventanas", "Vinces", "Yacuambi", "Yaguachi",
            "Yantzaza", "Zamora", "Zapotillo", "Zaruma", "Zumba", "Zumbi"};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        // Registration layout init
        tv_confirmar_registro = (TextView) findViewById(R.id.tv_confirmar_registro);
        et_nombre = (EditText) findViewById(R.id.et_nombre);
        et_correo = (EditText) findViewById(R.id.et_correo);
        et_telefono = (EditText) findViewById(R.id.et_telefono);
        act_ciudad = (AutoCompleteTextView) findViewById(R.id.act_ciudad);
        et_direccion = (EditText) findViewById(R.id.et_direccion);
        tv_mensaje_error = (TextView) findViewById(R.id.tv_mensaje_error);
        et_country_select = (EditText) findViewById(R.id.et_country_select);

        // A missing extras Bundle or a null "country" value throws NullPointerException, which the
        // catch absorbs, leaving country null so the confirm check later shows "Selecciona un
        // pais". An unknown value such as "peru" matches no branch, so no city list or watcher is
        // attached.
        try {
            country = getIntent().getExtras().getString("country");
            // The text watcher is registered only inside these three branches, so onTextChanged
            // can run only when country holds one of the three supported keys.
            if(country.equals("colombia")) {
                act_ciudad.addTextChangedListener(this);
                act_ciudad.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, colombia_ciudad));
                et_country_select.setText("Colombia");
            } else if(country.equals("panama")) {
                act_ciudad.addTextChangedListener(this);
                act_ciudad.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, panama_ciudad));
                et_country_select.setText("Panamá");
            } else if(country.equals("ecuador")) {
                act_ciudad.addTextChangedListener(this);
                act_ciudad.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, ecuador_ciudad));
                et_country_select.setText("Ecuador");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reads the active network once at startup; a null NetworkInfo means no network, and the
        // short-circuit && keeps isAvailable and isConnected from being called on it.
        ConnectivityManager cm =
                (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isAvailable() &&
                activeNetwork.isConnected();

        // Back presses and outside taps cannot dismiss the dialog, so its only exit is Aceptar,
        // which finishes the activity; onCreate itself carries on and still wires the confirm
        // button below.
        if(!isConnected) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setCancelable(false)
                    .setMessage("Revisa tu conexión a internet")
                    .setPositiveButton("Aceptar",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,int id) {
                            finish();
                        }
                    });

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }

        // Runs the checks in order and stops at the first failure, whose message goes to
        // tv_mensaje_error; the request starts only when every check passes.
        tv_confirmar_registro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The strings "ok" and "nok" serve as the pass flag; any branch below that fires
                // sets "nok" and skips the send.
                String validacion = "ok";
                // Lengths are measured on the raw text, so spaces count: "Ana" (3) fails, while
                // "Ana " (4) passes.
                if(et_nombre.getText().toString().length() < 4) {
                    tv_mensaje_error.setText("Ingresa un nombre valido");
                    validacion = "nok";
                } else if(et_correo.getText().toString().indexOf("@") == -1 || et_correo.getText().toString().indexOf(".") == -1) {
                    tv_mensaje_error.setText("Ingresa un correo valido");
                    validacion = "nok";
                } else if(et_telefono.getText().toString().length() < 7) {
                    tv_mensaje_error.setText("Ingresa un telefono valido");
                    validacion = "nok";
                } else if(country == null) {
                    tv_mensaje_error.setText("Selecciona un pais");
                    validacion = "nok";
                } else if(act_ciudad.getText().toString().length() < 4) {
                    tv_mensaje_error.setText("Ingresa una ciudad valida");
                    validacion = "nok";
                } else if(et_direccion.getText().toString().length() < 5) {
                    tv_mensaje_error.setText("Ingresa una direccion valida");
                    validacion = "nok";
                } else if(et_nombre.getText().toString().isEmpty() ||
                      et_correo.getText().toString().isEmpty() ||
                      et_telefono.getText().toString().isEmpty() ||
                      act_ciudad.getText().toString().isEmpty() ||
                      et_direccion.getText().toString().isEmpty()) {
                    tv_mensaje_error.setText("Diligencia Todos Los Campos");
                    // Only this branch tints the error label; the success path resets it to
                    // transparent before sending.
                    tv_mensaje_error.setBackgroundColor(Color.parseColor("#4D000000"));
                    validacion = "nok";
                }

                if(validacion.equals("ok")) {
                    progressDialog = ProgressDialog.show(RegisterActivity.this,
                            "Espera un momento...","Enviando...", true);
                    // Made non-cancelable so the back key cannot close the dialog while the
                    // request is in flight.
                    progressDialog.setCancelable(false);
                    tv_mensaje_error.setText("");
                    tv_mensaje_error.setBackgroundColor(Color.TRANSPARENT);

                    // Form values are captured on the UI thread into a final list that the worker
                    // thread reads; pais sends the lowercase country key, such as "colombia",
                    // rather than the name shown in et_country_select.
                    final ArrayList<NameValuePair> postValores = new ArrayList<>();
                    postValores.add(new BasicNameValuePair("nombre",et_nombre.getText().toString()));
                    postValores.add(new BasicNameValuePair("email",et_correo.getText().toString()));
                    postValores.add(new BasicNameValuePair("telefono",et_telefono.getText().toString()));
                    postValores.add(new BasicNameValuePair("pais",country));
                    postValores.add(new BasicNameValuePair("ciudad",act_ciudad.getText().toString()));
                    postValores.add(new BasicNameValuePair("direccion",et_direccion.getText().toString()));

                    // The network call runs off the UI thread; every dialog or toast change below
                    // goes through runOnUiThread, while the database work, startActivity and
                    // finish run directly on this worker thread.
                    new Thread(new Runnable(){
                        @Override
                        public void run() {
                            try {
                                res = CustomHttpClient.executeHttpPost(
                                        "https://www.registro-app.example/register_app.php", postValores);
                                // After this line the reply contains no whitespace at all, so a
                                // reply of " 42\n" becomes "42" and can be compared with "error"
                                // or parsed as an int.
                                res = res.replaceAll("\\s+", "");  //delete all whites spaces in a String at the beginning, the middle and the end
                                res = res.replaceAll(" +", " ").trim(); //all contiguous spaces

                                // Toasts and the progress dialog belong to the UI thread; closing
                                // the dialog leaves the form usable for a correction.
                                if(res.isEmpty()) {
                                    runOnUiThread(new Runnable() { public void run() {
                                        progressDialog.dismiss();
                                        Toast.makeText(RegisterActivity.this, "Revisa tu conexion a internet", Toast.LENGTH_LONG).show();
                                    }});
                                    // Finishes the activity after posting the toast, so an empty
                                    // reply closes the form.
                                    finish();
                                } else if(res.equals("error")){
                                    runOnUiThread(new Runnable() { public void run() {
                                        progressDialog.dismiss();
                                        Toast.makeText(RegisterActivity.this, "Usuario ya existe", Toast.LENGTH_LONG).show();
                                    }});
                                } else {
                                    // Any reply other than empty or "error" must be a decimal
                                    // integer; text such as "ok" throws NumberFormatException,
                                    // which the catch below turns into the connection toast.
                                    respuesta_id = Integer.parseInt(res);
                                    // The delete call runs before the insert, so whatever it
                                    // removes cannot include the record added next. GetRegister
                                    // takes the phone before the email, unlike the order of the
                                    // POST list, and the handler is closed only after the
                                    // read-back loop.
                                    RegisterHandler db = new RegisterHandler(RegisterActivity.this);
                                    //Delete all registers
                                    db.deleteallRegisters();

                                    //Init register data
                                    GetRegister cn = new GetRegister(
                                            et_nombre.getText().toString(),
                                            et_telefono.getText().toString(),
                                            et_correo.getText().toString(),
                                            country,
                                            act_ciudad.getText().toString(),
                                            et_direccion.getText().toString(),
                                            "");
                                    //Insert data to the database
                                    db.addRegister(cn);

                                    //Read and log all data from DB
                                    List<GetRegister> register = db.getAllRegisters();
                                    // Logs each row read back under the tag "Name: "; the trailing
                                    // ID is the server's reply, not the row's own getID value.
                                    for (GetRegister cn1 : register) {
                                        String log = "Id: " + cn1.getID() + " ,Name: " + cn1.getName() +
                                                " ,Phone: " + cn1.getPhoneNumber() + " ,Email: " +
                                                cn1.getEmail() + " ,Country: " + cn1.getCountry() + "  ,City: " +
                                                cn1.getCity() + " ,Address: " + cn1.getAddress() +
                                                " ,ID: " + respuesta_id;
                                        Log.d("Name: ", log);
                                    }

                                    db.close();
                                    // On success the worker thread opens MainActivity and finishes
                                    // this screen, so going back from MainActivity does not return
                                    // to the form.
                                    Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            } catch (Exception e) {
                                // Covers network failures and parse errors alike; both dismiss the
                                // dialog and show the same connection toast, leaving the form open
                                // for another try.
                                e.printStackTrace();
                                runOnUiThread(new Runnable() { public void run() {
                                    progressDialog.dismiss();
                                    Toast.makeText(RegisterActivity.this, "Revisa tu conexion a internet", Toast.LENGTH_LONG).show();
                                }});
                            }
                        }
                    }).start();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Finishes explicitly, then lets the default handler run, which finishes the activity as
        // well.
        RegisterActivity.this.finish();
        super.onBackPressed();
    }

    /**
     * afterTextChanged and beforeTextChanged are required by TextWatcher and do nothing here.
     */
    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Called on each edit of act_ciudad and rebuilds the adapter from the same country's list, so
     * suggestions always come from that list. country is not null here because onCreate registers
     * the watcher only after a match.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if(country.equals("colombia")) {
            act_ciudad.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, colombia_ciudad));
        } else if(country.equals("panama")) {
            act_ciudad.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, panama_ciudad));
        } else if(country.equals("ecuador")) {
            act_ciudad.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, ecuador_ciudad));
        }
    }
}
