/*
 * Shows a message passed in the starting intent and prints it on the SDK printer. onCreate sets up
 * PrintService when pl() is null and, if the printer is not in state 3, opens PrintSetting for a
 * result. onActivityResult disables printing if the printer is still not connected. The print
 * button sends the code-page command on its first use for this screen, then a worker thread prints
 * the message line by line.
 */
package com.lormelia.pronto;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.smartdevicesdk.printer.PrintService;

public class PrintTest extends AppCompatActivity {
    private EditText editText_input;
    private Button button_printtext;
    static TextView textView_msg;
    Context mContext;
    /**
     * Passed to PrinterInit as its handler; nothing in this class assigns it.
     */
    public static Handler mhandler;
    /**
     * Records whether lenguaje has already run for this screen; a new PrintTest instance sends the
     * command again on its first print.
     */
    private Boolean language = false;
    private ImageButton btn_inicio;
    private Mapeo orm;
    private int idServicio;
    private String message="";

    private String codigoUnico ;
    private String codigoTransacionServer ;
    private String referencia;
    private String clave;
    private String valor;
    private long idPago;
    private String email;
    private static final int PAY_REQUEST = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_test);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        mContext = this;
        findViewById();
        // Initialises the service only when pl() returns null, passing this activity and mhandler.
        if (PrintService.pl() == null) {
            PrintService.PrinterInit(0, this, mhandler, null);
        }
        // 3: printer connected
        if(PrintService.pl()!=null&&PrintService.pl().getState()!=3)
        {
            // Asks PrintSetting to connect; the result arrives in onActivityResult with request
            // code 0, whatever code PrintSetting returns.
            Intent intent = new Intent();
            intent.setClass(this, PrintSetting.class);
            startActivityForResult(intent, 0);
        }
        button_printtext    = findViewById(R.id.button_printtext);
        editText_input = findViewById(R.id.editText_input);
        editText_input.setMovementMethod(new ScrollingMovementMethod());

        try {
            Intent intent = getIntent();
            // The print button splits this same string, so what prints is the intent's message;
            // the field cannot be edited, since its key listener is removed.
            message = intent.getStringExtra("message");
        }catch (Exception e){

        }
        editText_input.setText(message);

        btn_inicio = findViewById(R.id.btnVolver);
        btn_inicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent=new Intent(PrintTest.this,Menu.class);

                startActivity(intent);
            }
        });

        button_printtext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sends the code-page command before the first print only, and sets the flag so
                // later taps skip it.
                if(!PrintTest.this.language)
                {
                    lenguaje();
                    PrintTest.this.language = true;
                }

                // Each line is sent on its own with a newline, padded by 50 ms before and after.
                // Three lines take at least 300 ms, so they are sent from a worker thread and the
                // screen stays responsive; a second print waits for the first.
                final String[] texto = message.split("\n");
                new Thread(new Runnable() {
                    public void run() {
                        synchronized (PrintTest.class) {
                            for(int i=0; i<texto.length;i++){

                                delay(50);
                                // Adds back the newline that split removed, so each piece ends as
                                // its own printed line.
                                PrintService.pl().printUnicode(texto[i]+"\n");
                                delay(50);
                            }
                        }
                    }
                }).start();
            }
        });
    }

    // Sends ESC t 6 to select the printer code page and matches the SDK encoding
    private void lenguaje() {

        byte[] x = new byte[3];
        x[0] = 0x1B;
        x[1] = 0x74;
        x[2] = 0;
        x[2]=6;
        PrintService.pl().write(x);
        PrintService.print_Language = "PC1252";

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    /**
     * Takes no arguments and so does not override Activity's findViewById; it removes the input's
     * key listener, which leaves the text scrollable but not typeable.
     */
    private void findViewById()
    {
        editText_input=findViewById(R.id.editText_input);
        textView_msg=findViewById(R.id.textView_msg);
        editText_input.setKeyListener(null);
    }
    public static void ShowMsg(String msg)
    {
    }
    /**
     * Runs when PrintSetting returns, whatever its result code; if the printer is still not in
     * state 3 the print button is disabled, and nothing in this class enables it again.
     */
    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(PrintService.pl()!=null&&PrintService.pl().getState()!=3)
        {
            button_printtext.setEnabled(false);
        }
    }
    /**
     * Blocks the calling thread; an interrupt ends the wait early and is only logged.
     */
    private void delay(long a) {
        try {
            Thread.sleep(a);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
