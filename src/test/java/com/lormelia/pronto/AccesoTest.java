/*
 * Robolectric tests of the Acceso login screen, built on the Prueba helpers. They check the form's
 * views, the empty-field toast, a web login that stores the credentials, and an SMS login that is
 * remembered on the next start. They also cover the two SMS failures: an error reply and no reply
 * at all. In SMS mode Acceso sends a message to the short code and opens Loader. A received SMS
 * broadcast then either moves on to Menu or finishes Loader with a toast.
 */
package com.lormelia.pronto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ToggleButton;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AccesoTest extends Prueba {

    @Test
    public void abreConElFormulario() {
        Acceso acceso = abrir(Acceso.class);
        assertEquals("Version 2.0", texto(acceso, R.id.txversion));
        assertTrue(acceso.findViewById(R.id.txUsuario) instanceof EditText);
        assertTrue(acceso.findViewById(R.id.txClave) instanceof EditText);
        assertTrue(acceso.findViewById(R.id.estado) instanceof CheckBox);
        assertTrue(acceso.findViewById(R.id.toggBtn) instanceof ToggleButton);
    }

    @Test
    public void usuarioVacio() {
        Acceso acceso = abrir(Acceso.class);
        escribir(acceso, R.id.txClave, CLAVE);
        clic(acceso, R.id.btnEnviar);
        // Only the password is filled in; the expected text keeps its trailing space.
        assertEquals("¡No Se Aceptan Campos Vacios! ", toast());
    }

    @Test
    public void entraPorWeb() {
        Menu menu = entrar(true);
        // Prueba clears the AccountData singleton before each test, so these values come from this
        // login alone.
        assertEquals(USUARIO, AccountData.getInstance(menu).getUser());
        assertEquals(CLAVE, AccountData.getInstance(menu).getPassword());
    }

    @Test
    public void entraPorSmsYRecuerda() {
        Acceso acceso = abrir(Acceso.class);
        ((CheckBox) acceso.findViewById(R.id.estado)).setChecked(true);
        escribir(acceso, R.id.txUsuario, USUARIO);
        escribir(acceso, R.id.txClave, CLAVE);
        clic(acceso, R.id.btnEnviar);
        // The body is "ACCESO", then the password, then the user: "ACCESO 1234 tienda1".
        assertEquals("ACCESO " + CLAVE + " " + USUARIO, smsEnviado());
        assertEquals(CORTO, smsDestino());
        Loader loader = siguiente(acceso);
        // A welcome reply from the short code lets Loader open Menu.
        smsRecibido("Bienvenido TIENDA LA ESQUINA");
        Menu menu = siguiente(loader);
        assertEquals(USUARIO, AccountData.getInstance(menu).getUser());
        assertEquals(CLAVE, AccountData.getInstance(menu).getPassword());
        // The next start fills the form with the first login and goes straight to Menu
        Acceso otra = abrir(Acceso.class);
        assertEquals(USUARIO, texto(otra, R.id.txUsuario));
        // The stored login sends Acceso straight on, so the next started screen is already Menu.
        assertEquals(Menu.class.getName(), ultima(otra));
    }

    @Test
    public void smsConErrorOSinRespuestaVuelveAAcceso() {
        Acceso acceso = abrir(Acceso.class);
        escribir(acceso, R.id.txUsuario, USUARIO);
        // The wrong password "0000" draws the provider's error reply below.
        escribir(acceso, R.id.txClave, "0000");
        clic(acceso, R.id.btnEnviar);
        Loader loader = siguiente(acceso);
        smsRecibido("Error: usuario o clave incorrectos");
        assertTrue(loader.isFinishing());
        assertEquals("Error: usuario o clave incorrectos", toast());
        // After a rejected login the stored password is left empty.
        assertEquals("", AccountData.getInstance(acceso).getPassword());
        escribir(acceso, R.id.txUsuario, USUARIO);
        escribir(acceso, R.id.txClave, CLAVE);
        clic(acceso, R.id.btnEnviar);
        Loader espera = siguiente(acceso);
        // Advancing the main looper 101 seconds with no SMS is enough for the second Loader to
        // give up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(101));
        assertTrue(espera.isFinishing());
        assertEquals("¡Tiempo de espera superado!", toast());
    }
}
