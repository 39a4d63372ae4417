/*
 * Lists the service catalogue from Mapeo in a searchable list. Tapping a service opens Consultar
 * with its name, id and the account password. The full list is built once in onCreate. Each change
 * to the search text rebuilds the displayed adapter from that list, keeping only services whose
 * text contains every typed word, case-insensitively.
 */
package com.lormelia.pronto;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.LinkedList;
import java.util.List;

public class Servicios extends AppCompatActivity {

    private ListView lv_servicios;
    private EditText et_search;
    private Mapeo orm;
    /**
     * Holds GeneralSpinner items. It is the unfiltered source that every search pass starts from.
     */
    private LinkedList servicios;
    private AccountData accountData;
    private String Clave;
    private List<CatalogoServicios> listaServicios;
    private Button btnVolver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_servicios);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        et_search = (EditText) findViewById(R.id.et_search);
        lv_servicios = (ListView) findViewById(R.id.lv_servicios);
        btnVolver = findViewById(R.id.btnVolver);

        accountData = AccountData.getInstance(this);
        // Read once here and forwarded to Consultar as the "Clave" extra.
        Clave = accountData.getPassword();

        orm = new Mapeo(this);

        servicios = new LinkedList();

        listaServicios = orm.obtenerServicios(true);

        for (int i = 0; i < listaServicios.size(); i++){
            CatalogoServicios objServicio = listaServicios.get(i);
            String nombreServicio = objServicio.getS_NameServicios();

            // Each catalogue entry becomes an id/name pair. The list shows what
            // GeneralSpinner.toString returns, and the search matches against the same text.
            servicios.add(new GeneralSpinner(objServicio.getI_IdServicios(), nombreServicio));
        }

        btnVolver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Servicios.this, Menu.class);
                startActivity(intent);
            }
        });

        ArrayAdapter<GeneralSpinner> listAdapter = new ArrayAdapter<GeneralSpinner>(this, R.layout.device_name, servicios);
        lv_servicios.setAdapter(listAdapter);

        lv_servicios.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The item comes from the adapter in use, so after filtering, i indexes the
                // filtered list rather than the full one.
                GeneralSpinner item = (GeneralSpinner) (adapterView.getItemAtPosition(i));
                int m = item.getId();
                String nombre = ((GeneralSpinner) (adapterView.getItemAtPosition(i))).nombre;
                Intent intent = new Intent(Servicios.this, Consultar.class);
                intent.putExtra("title", nombre);
                intent.putExtra("id", m);
                intent.putExtra("Clave", Clave);
                startActivity(intent);
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering runs only for non-empty text; empty text shows every service again. A
                // new adapter replaces the list on each change.
                if (!et_search.getText().toString().equals("")) {
                    LinkedList servi2 = new LinkedList();
                    for (int y = 0; y < servicios.size(); y++) {
                        GeneralSpinner empr = (GeneralSpinner) servicios.get(y);
                        // The query is upper-cased and split on single spaces. "AGUA LUZ" matches
                        // a service shown as "LUZ Y AGUA". Repeated spaces yield empty words,
                        // which every text contains.
                        String imp = et_search.getText().toString().toUpperCase();
                        boolean coinciden = containsWords(empr.toString().toUpperCase(), imp.split(" "));
                        if (coinciden) {
                            // Matches are copied into a new list, so the filtered adapter never
                            // changes servicios.
                            servi2.add(new GeneralSpinner(empr.getId(), empr.nombre));
                        }
                    }

                    ArrayAdapter<GeneralSpinner> listAdapter = new ArrayAdapter<GeneralSpinner>(Servicios.this, R.layout.device_name, servi2);


                    lv_servicios.setAdapter(listAdapter);
                } else {
                    lv_servicios.setAdapter(new ArrayAdapter<GeneralSpinner>(Servicios.this, R.layout.device_name, servicios));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }


    /**
     * Every word must occur as a substring, in any order. An empty word array returns true.
     */
    public static boolean containsWords(String texto, String[] palabraBuscar){
        for (String palabraIndividual : palabraBuscar) {
            if(!texto.contains(palabraIndividual)){
                return false;
            }
        }
        return true;
    }
}
