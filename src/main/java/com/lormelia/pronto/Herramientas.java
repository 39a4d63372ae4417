/*
 * Utilities screen: it shows a version label, prepares the printer service and routes each button
 * to another activity. Printer setup runs only when PrintService.pl() returns null, passing
 * PrintTest.mhandler and this class's handler field, which is null. The printer button opens
 * PrintTest with a fixed test message in the message extra.
 */
package com.lormelia.pronto;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.smartdevicesdk.printer.PrintService;

public class Herramientas   extends AppCompatActivity {

    private Button  btnImpresora;
    private Button  btnNvaClave;
    private ImageButton btnRegresarM;
    private Button btnConsultaPagos;
    private TextView VersionAct;
    Handler handler = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_herramientas);
        btnRegresarM= (ImageButton) findViewById(R.id.btnRegresar);

        btnImpresora = (Button) findViewById(R.id.btnImpresora);
        btnNvaClave = (Button) findViewById(R.id.btnNvaClave);
        btnConsultaPagos= (Button) findViewById(R.id.btnConsultaPagos);
        VersionAct = (TextView) findViewById(R.id.VersionAct);

        String aux=String.valueOf(2);

        // The label is built from the constant 2, giving VERSION 2.
        VersionAct.setText("VERSION "+aux);

        if(PrintService.pl() == null) {

            PrintService.PrinterInit(0, Herramientas.this,PrintTest.mhandler, handler);
        }

        btnConsultaPagos.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Herramientas.this, ConsultarPagos.class);
                startActivity(intent);
            }
        });


        btnNvaClave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Herramientas.this, CambioClave.class);
                startActivity(intent);
            }
        });


        // Opens Menu without calling finish, so this screen stays in the back stack.
        btnRegresarM.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Herramientas.this, Menu.class);
                startActivity(intent);
            }
        });


        btnImpresora.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                sendprint();
                                            }
                                        }

        );


    }

    /**
     * Hands the text to print to PrintTest under the message extra.
     */
    private void sendprint()
    {
        Intent intent = new Intent(Herramientas.this, PrintTest.class);
        intent.putExtra("message", "VERIFICACION IMPRESORA");
        startActivity(intent);
    }
}
