/*
 * Runs the login screen, which sends a user name and password either to a SOAP web service or by
 * SMS, chosen by a persisted web-mode toggle. On creation it asks for SMS and phone-state
 * permissions and may prefill the fields once from a saved first-run value. It also opens Menu
 * directly when "remember" is set and a password is stored. The button handler checks the input
 * and persists the remember flag, then either starts the SOAP call behind a progress dialog or
 * sends the SMS and opens Loader. The SOAP reply comes back through processFinish, which saves the
 * credentials captured at click time and opens Menu when the response code is "200".
 */
package com.lormelia.pronto;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import org.json.JSONArray;
import org.json.JSONObject;

public class Acceso extends AppCompatActivity implements AsyncResponse {
    private static final int PERMISSION_REQUEST_SEND_SMS = 100;
    private static final Integer PHONESTATS = 1;
    private TextView txversion;
    private ToggleButton toggBtn;
    private EditText txtUsuario;
    private EditText txtClave;
    private Button Acceso;
    private CheckBox Estado;
    /**
     * Mirrors the remember checkbox at click time and is passed to Loader as the "Check" extra;
     * the local Boolean of the same name in onCreate shadows it.
     */
    private boolean check = false;
    private ProgressDialog progress;
    /**
     * Request code for RECEIVE_SMS in verificar, and the only code onRequestPermissionsResult
     * reacts to.
     */
    private final int MY_PERMISSIONS_REQUEST_SMS_RECEIVE = 10;
    /**
     * Set on click and read back in processFinish, so they must keep the submitted values until
     * the SOAP reply arrives, even though the text fields are cleared.
     */
    private String clave = "";
    private String usuario = "";
    private AccountData accountData;

    /**
     * processFinish cancels this dialog through the progress field, so it must be created before
     * the SOAP call; it cannot be dismissed by the user.
     */
    private void iniciarWS() {
        progress = new ProgressDialog(this);
        progress.setMessage("Iniciando ...");
        progress.setProgress(0);
        progress.setCancelable(false);
        progress.show();
    }

    /**
     * Asks for READ_PHONE_STATE and SEND_SMS together (code 1) when either is denied, then
     * requests RECEIVE_SMS (code 10) on every call without checking whether it is already granted.
     */
    private void verificar() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_DENIED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(Acceso.this, new String[]{
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.SEND_SMS
            }, 1);
        }
        ActivityCompat.requestPermissions(Acceso.this, new String[]{
                Manifest.permission.RECEIVE_SMS
        }, MY_PERMISSIONS_REQUEST_SMS_RECEIVE);

    }

    /**
     * Inflates the custom toast layout, puts s into its text view and shows it for LENGTH_LONG.
     */
    private void showToast(String s) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast, (ViewGroup) findViewById(R.id.toast_layout_root));
        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(s);
        Toast toast = new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    public void solicitarrecepcion() {
        // Verificar si ya se ha concedido el permiso de enviar mensajes SMS. Si no se ha concedido, solicitarlo al usuario.
        if (ContextCompat.checkSelfPermission(Acceso.this, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(Acceso.this, new String[]{Manifest.permission.SEND_SMS},
                    PERMISSION_REQUEST_SEND_SMS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Grant results are not inspected, so a denial is only visible through the failures of
        // later SMS or phone calls.
        if (requestCode == MY_PERMISSIONS_REQUEST_SMS_RECEIVE) {
            Log.i("TAG", "MY_PERMISSIONS_REQUEST_SMS_RECEIVE --> YES");
        }
    }

    /**
     * Requests permiso whenever it is not granted; both rationale branches issue the same request,
     * so no explanation is shown first.
     */
    private void consultarPermiso(String permiso, Integer requestCode) {
        if (ContextCompat.checkSelfPermission(Acceso.this, permiso) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(Acceso.this, permiso)) {
                ActivityCompat.requestPermissions(this, new String[]{permiso}, requestCode);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{permiso}, requestCode);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acceso);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        txversion = (TextView) findViewById(R.id.txversion);
        // With VERSION_CODE 2 the label reads "Version 2.0".
        String version = String.valueOf(BuildConfig.VERSION_CODE);
        txversion.setText("Version " + version + ".0");
        Estado = (CheckBox) findViewById(R.id.estado);
        Acceso = (Button) findViewById(R.id.btnEnviar);
        accountData = AccountData.getInstance(Acceso.this);
        toggBtn = (ToggleButton) findViewById(R.id.toggBtn);
        // Attached before setChecked below, so restoring a stored true fires this listener and
        // rewrites the same value.
        toggBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                accountData.setWeb(Acceso.this, isChecked);
            }
        });
        txtUsuario = (EditText) findViewById(R.id.txUsuario);
        txtClave = (EditText) findViewById(R.id.txClave);
        String firstRun = accountData.getFirstRun();
        // The SMS login path stores "user_pass"; a value longer than 2 chars triggers a one-time
        // prefill and is replaced by "*", whose length 1 skips this branch later. E.g. "ana_12"
        // gives "ana" and "12".
        if (firstRun.length() > 2) {
            accountData.setFirstRun(Acceso.this, "*");
            String usr = firstRun.split("_")[0];
            String pss = firstRun.split("_")[1];
            txtUsuario.setText(usr);
            txtClave.setText(pss);
        }
        boolean status = accountData.isWeb();
        toggBtn.setChecked(status);

        //TAREAS DEL TIPO SMS
        try {
            // Any exception in the permission and auto-login steps is swallowed so the button
            // listener below is still attached.
            verificar();
            if (ContextCompat.checkSelfPermission(Acceso.this, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_DENIED ||
                    ContextCompat.checkSelfPermission(Acceso.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED) {
                ActivityCompat.requestPermissions(Acceso.this, new String[]{
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.SEND_SMS
                }, 1);
            }
            Boolean check = accountData.isRecovery();
            String usr = accountData.getPassword();
            consultarPermiso(Manifest.permission.READ_PHONE_STATE, PHONESTATS);
            // Auto-login needs both the remember flag and a non-empty stored password, which
            // processFinish saves only after a "200" reply.
            if (check && usr.length() > 0) {
                if (accountData.getPassword().length() > 0) {
                    startActivity(new Intent(getApplicationContext(), Menu.class));
                }
            }
        } catch (Exception ex) {
        }
        Log.v("", "");
        Acceso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    verificar();
                    clave = txtClave.getText().toString();
                    usuario = txtUsuario.getText().toString();
                    String numero = accountData.getPhone();
                    // Message is the resource prefix, then clave, then usuario, space-separated:
                    // prefix "X", clave "12", usuario "ana" gives "X 12 ana".
                    String cadena = getResources().getString(R.string.PARAMETRO_ACCESO) + " " + clave + " " + usuario;
                    // The remember flag is persisted on every click, before validation, so a
                    // rejected empty form still updates it.
                    if (Estado.isChecked()) {
                        check = true;
                        accountData.setRecovery(Acceso.this, true);
                    } else {
                        check = false;
                        accountData.setRecovery(Acceso.this, false);
                    }
                    // The password needs at least 2 characters and the user at least 1; clave "1"
                    // is rejected.
                    if (clave.length() > 1 && usuario.length() >= 1) {
                        // Fields are cleared before submission; the values live on in clave and
                        // usuario.
                        txtUsuario.setText("");
                        txtClave.setText("");
                        if (accountData.isWeb()) {
                            iniciarWS();
                            String URL = "https://api.example/ws/WS_API_Productos.asmx";
                            String NAMESPACE = "http://api.example/webservices";
                            String ACTION = "http://api.example/webservices/ValidarCliente";
                            // Passes endpoint, namespace, action and method names, then name/value
                            // pairs for pro_Usuario and pro_Clave; the reply is expected in
                            // processFinish under "ValidarCliente".
                            new SoapClient(Acceso.this).execute(
                                    URL, NAMESPACE, ACTION, "ValidarCliente",
                                    "ValidarCliente",
                                    "pro_Usuario",
                                    usuario,
                                    "pro_Clave",
                                    clave);

                        } else {
                            // Stores "usuario_clave" only while firstRun is empty; once onCreate
                            // has turned it into "*", it is not stored again.
                            if (accountData.getFirstRun().equals("")) {
                                accountData.setFirstRun(Acceso.this, usuario + "_" + clave);
                            }
                            Log.v("llegACA", "AAAA " + numero);
                            // No sent or delivery intents are given, so the toast and the Loader
                            // start do not wait for the message to go out.
                            SmsManager.getDefault().sendTextMessage(numero, null, cadena, null, null);
                            Toast.makeText(getApplicationContext(), "Accediendo al Sistema! ", Toast.LENGTH_LONG).show();
                            // Loader receives the submitted credentials and the remember flag as
                            // extras.
                            Intent intent = new Intent(getApplicationContext(), Loader.class);
                            intent.putExtra("Clave", clave);
                            intent.putExtra("Usuario", usuario);
                            intent.putExtra("Check", check);
                            startActivity(intent);
                        }
                    } else {
                        showToast("¡No Se Aceptan Campos Vacios! ");
                    }
                } catch (Exception ex) {
                    // Any failure in the handler, including the SMS send, ends with this toast.
                    showToast("Fallo el envio");
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Splits campo on cadena as a regex, takes the text after the first match up to ';' and strips
     * '='; campo "a=1;b=2;", cadena "b" gives "2". With no match, index 1 throws and "" is
     * returned.
     */
    private String leer_campo(String campo, String cadena) {
        String resultado = "";
        try { // Valor que sigue a la clave hasta el siguiente ';', sin '='
            resultado = campo.split(cadena)[1].split(";")[0];
            resultado = resultado.replace("=", "");
        } catch (Exception e) {
        }
        return resultado;
    }

    @Override
    public void processFinish(String output, String function) {
        // Posting to the main looper keeps the dialog, toasts and activity start on the UI thread
        // whatever thread delivers the result.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (function.equals("ValidarCliente")) {
                    progress.cancel();
                    try {
                        JSONArray jsonArray = Utils.extractTableDataToJson(output);
                        String option = "";
                        String DatosCliente = "";
                        String ID_Cliente = "";
                        // Only the last row's values survive the loop; an empty array leaves
                        // option "", which shows "Datos Incorrectos".
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            option = jsonObject.getString("pro_CodigoRespuesta");
                            DatosCliente = jsonObject.getString("pro_Nombres");
                            ID_Cliente = jsonObject.getString("pro_ID_Cliente");
                        }
                        // Saving the credentials here is what lets onCreate auto-login next time
                        // when remember is set.
                        if (option.equals("200")) {
                            Log.v("respuestaXXX", option);
                            accountData.setPassword(Acceso.this, clave);
                            accountData.setUser(Acceso.this, usuario);
                            Intent Menu_libre = new Intent(Acceso.this, Menu.class);
                            startActivity(Menu_libre);
                        } else {
                            showToast("Datos Incorrectos");
                        }
                    } catch (Exception c) {
                    }
                }
            }
        });
    }
}
