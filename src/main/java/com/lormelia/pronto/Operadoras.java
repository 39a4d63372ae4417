/*
 * Menu of operator logos: tapping any one opens `Paquetes` with an "operadora" extra holding a
 * fixed uppercase code for that operator. The back button closes the screen and opens `Menu`. No
 * state is kept beyond the view references bound in `onCreate`.
 */
package com.lormelia.pronto;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Each image view maps to one constant operator code. Adding an operator needs a view id in the
 * layout, a field, a `findViewById` binding and a listener with its own code.
 */
public class Operadoras extends AppCompatActivity {
    /**
     * Back button; it returns to `Menu` without passing extras, unlike the back button in
     * `Movimientos`.
     */
    private ImageButton btnRegresar;

    /**
     * Operator logo views, used only as click targets.
     */
    private ImageView claro;
    private ImageView movistar;
    private ImageView cnt;
    private ImageView tuenti;
    private ImageView directv;
    private ImageView tvclaro;
    private ImageView maxiplus;
    private ImageView akimovil;
    private ImageView MTS;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operadoras);

        // Portrait is forced here after `setContentView`; this screen requests no title-less
        // window, unlike the other screens.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Each `findViewById` needs the matching id in activity_operadoras; a missing id gives
        // null and the `setOnClickListener` call below fails.
        claro = findViewById(R.id.btn_Claro);
        movistar = findViewById(R.id.btn_Movistar);
        cnt = findViewById(R.id.btn_CNT);
        tuenti = findViewById(R.id.btn_Tuenti);
        directv = findViewById(R.id.btn_DirectTV);
        // This view is bound to id btn_TVCable, and its listener sends "TVCABLE".
        tvclaro = findViewById(R.id.btn_TVCable);
        maxiplus = findViewById(R.id.maxiplus);
        akimovil = findViewById(R.id.akimovil);
        MTS = findViewById(R.id.MTS);
        btnRegresar = findViewById(R.id.btnRegresar);
        //Llamado A Pantallas Segun sea Necesario
        //-------------Maxiplus-------------------//
        maxiplus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // All nine operator listeners build the same kind of intent, and only the
                // "operadora" value differs. `Paquetes` reads it in `onCreate` with
                // `getStringExtra("operadora")`.
                Intent operadoras = new Intent(Operadoras.this, Paquetes.class);
                // Codes are uppercase literals; any change must match the strings the receiving
                // screen compares against.
                operadoras.putExtra("operadora", "MAXIPLUS");
                startActivity(operadoras);
            }
        });

        //-------------MTS-------------------//
        MTS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent operadoras = new Intent(Operadoras.this, Paquetes.class);
                operadoras.putExtra("operadora", "MTS");
                startActivity(operadoras);
            }
        });

        //-------------Akimovil-------------------//
        akimovil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent operadoras = new Intent(Operadoras.this, Paquetes.class);
                operadoras.putExtra("operadora", "AKIMOVIL");
                startActivity(operadoras);
            }
        });

        //-------------Claro-------------------//
        claro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent operadoras = new Intent(Operadoras.this, Paquetes.class);
                operadoras.putExtra("operadora", "CLARO");
                startActivity(operadoras);
            }
        });

        //-------------Movistar-------------------//
        movistar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent operadoras = new Intent(Operadoras.this, Paquetes.class);
                operadoras.putExtra("operadora", "MOVISTAR");
                startActivity(operadoras);
            }
        });

        //-------------CNT-------------------//
        cnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent operadoras = new Intent(Operadoras.this, Paquetes.class);
                operadoras.putExtra("operadora", "CNT");
                startActivity(operadoras);
            }
        });

        //-------------TUENTI-------------------//
        tuenti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent operadoras = new Intent(Operadoras.this, Paquetes.class);
                operadoras.putExtra("operadora", "TUENTI");
                startActivity(operadoras);
            }
        });

        //-------------DirectTV-------------------//
        directv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent operadoras = new Intent(Operadoras.this, Paquetes.class);
                operadoras.putExtra("operadora", "DIRECTV");
                startActivity(operadoras);
            }
        });

        //-------------TV Cable-------------------//
        tvclaro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent operadoras = new Intent(Operadoras.this, Paquetes.class);
                operadoras.putExtra("operadora", "TVCABLE");
                startActivity(operadoras);
            }
        });

        //-------------Regresar-------------------//
        btnRegresar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes this screen before starting `Menu`, so back from `Menu` does not return
                // here.
                Operadoras.this.finish();
                Intent saldo = new Intent(Operadoras.this, Menu.class);
                startActivity(saldo);
            }
        });

    }


}
