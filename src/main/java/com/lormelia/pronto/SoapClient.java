/*
 * Sends one SOAP 1.1 call per execute on a background worker and hands the response text to an
 * AsyncResponse listener. The arguments are positional: URL, namespace, action, method and a
 * function tag, followed by property name/value pairs. The result, or an "ErrorX= " text on
 * failure, is stored in a field and passed with the tag to processFinish on the worker thread.
 */
package com.lormelia.pronto;

import android.util.Log;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class SoapClient {
    private String URL;
    private String NAMESPACE;
    private String METHOD_NAME;
    private String SOAP_ACTION;
    private AsyncResponse listener;
    /**
     * Written by ConsumeWebService and read right afterwards in the same task. Because the pool
     * has one thread, tasks never overlap on it.
     */
    private String resultado;
    private String FUNCTION;
    private ExecutorService executor;

    public SoapClient(AsyncResponse listener) {
        this.listener=listener;
        // One worker, as a single-thread executor; it ends after 30 s idle, so clients that are
        // left behind keep no thread alive
        ThreadPoolExecutor pool = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        pool.allowCoreThreadTimeOut(true);
        executor = pool;
    }
    private void ConsumeWebService(String... datos) {

        URL = datos[0];
        NAMESPACE = datos[1];
        SOAP_ACTION = datos[2];
        METHOD_NAME = datos[3];
        FUNCTION = datos[4];
        // Only the call header is logged; the property values may carry credentials
        Log.v("datoxs "+FUNCTION, Arrays.toString(Arrays.copyOf(datos, 5)));

        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
        Log.v("LOGTIEMPO", "ENViO "+FUNCTION+"|" + System.currentTimeMillis());
        // Properties start at index 5 as name/value pairs, so the count after the header must be
        // even.
        for (int i = 5; i < datos.length; i += 2) {
            Log.v("datos "+FUNCTION,  datos[i]);
            request.addProperty(datos[i], datos[i + 1]);
        }
        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // Serializes the request in the style that .NET ASMX services expect.
        soapEnvelope.dotNet = true;
        soapEnvelope.setAddAdornments(false);
        soapEnvelope.implicitTypes = true;
        soapEnvelope.setOutputSoapObject(request);


        try {

            // The timeout is in milliseconds.
            HttpTransportSE transport = new HttpTransportSE(URL, 60000);//60 segundos
            transport.call(SOAP_ACTION, soapEnvelope);
            // A method that returns a simple type gives a SoapPrimitive, also read through toString
            Object response1;
            response1 = soapEnvelope.getResponse();
                // A missing response body is passed on as the text "null".
                if (response1 == null) {
                    this.resultado = "null";
                } else {
                    this.resultado = response1.toString();
                }
            Log.v("Melo",resultado);
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure, including a timeout, becomes text that reaches the listener the same
            // way as a reply.
            Log.v("Melones", resultado="ErrorX= "+ ex.toString() );
        }
    }

    public void execute(final String... datos) {
        executor.submit(() -> {
            Log.v("SOLICITUD 2","" + datos[4]);
            ConsumeWebService(datos);
            // The listener runs on this worker thread, not the UI thread.
            listener.processFinish(resultado,FUNCTION);
            Log.v("datoxs",FUNCTION + " -- " + datos[4]);
        });
    }
}
