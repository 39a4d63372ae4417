/*
 * Holds one writable SQLite connection, opened through Database when the object is constructed and
 * released by DatabaseHelperClose. Each data method takes a per-instance lock, so calls on the
 * same helper from several threads run one at a time. The methods empty whole tables, update a
 * Parametros value, read the stored version and the additional service fields, and run raw SQL.
 */
package com.lormelia.pronto;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper {

    private static DatabaseHelper instance;
    /**
     * The lock belongs to the instance, so two DatabaseHelper objects on the same database do not
     * wait for each other.
     */
    private final Object lock = new Object();
    private WeakReference<Context> contextRef;
    private Database helper;
    private SQLiteDatabase db;

    public DatabaseHelper(Context context) {
        // Only the application context is kept, and only weakly, so no activity passed in is
        // retained.
        this.contextRef = new WeakReference<>(context.getApplicationContext());
        helper = new Database(contextRef.get());
        // The connection opens here and every method uses it.
        db = helper.getWritableDatabase();
    }

    /**
     * After this call, every other method of the object uses a closed connection.
     */
    public void DatabaseHelperClose(){
        db.close();
        helper.close();
    }

    public void deleteServicios() {
        synchronized(lock) {
            // A null where clause deletes every row of the table.
            db.delete("Servicios", null, null);
        }
    }
    public void deleteTarjetas() {
        synchronized(lock) {
            // Empties the Paquetes table.
            db.delete("Paquetes", null, null);
        }
    }

    public void deleteServiciosCampos() {
        synchronized(lock) {
            db.delete("ServiciosCampos", null, null);
        }
    }

    public void deleteServiciosCamposAdicionales() {
        synchronized(lock) {
            db.delete("ServiciosCamposAdicionales", null, null);
        }
    }

    public void eliminarRecargasInt() {
        synchronized(lock) {
            db.delete("recargasInternacionales", null, null);
        }
    }

    public void deleteJuegos() {
        synchronized(lock) {
            db.delete("juegos", null, null);
        }
    }

    public void deleteStreaming() {
        synchronized(lock) {
            db.delete("Streaming", null, null);
        }
    }

    //BANCOS
    public void deleteBancos() {
        synchronized(lock) {
            db.delete("bancocuenta", null, null);
        }
    }

    public void putString(String key, String value) {
        synchronized (lock) {
            final ContentValues v = new ContentValues();
            v.put("valor", value);
            // Only updates an existing row for the key; an absent key changes nothing and inserts
            // no row.
            db.update("Parametros", v, "llave = ?", new String[]{key});
        }
    }

    /**
     * Returns "0" when there is no row or the query fails. With several rows, the last one is
     * returned.
     */
    public String getVersion() {
        synchronized (lock) {
            String data = "0";
            try {
                Cursor res = db.rawQuery("SELECT valor from Parametros WHERE llave='version'", null);
                if (res.moveToFirst()) do {
                    data = res.getString(0);
                } while (res.moveToNext());
                res.close();
            } catch (Exception e) {
            }
            return data;
        }
    }

    public List<CatalogoServiciosCampos> obtenerCamposAdicionales() {
        synchronized (lock) {
            List<CatalogoServiciosCampos> contacts = new ArrayList<CatalogoServiciosCampos>();
            try {
                // Only fields with datosadicionales = 1 are read; on a failure, the rows read so
                // far are returned, possibly none.
                Cursor res = db.rawQuery("SELECT intservicio, etiquesta, orden, datosadicionales, referencia, intposicion FROM ServiciosCampos WHERE datosadicionales = 1", null);
                if (res.moveToFirst()) do {
                    CatalogoServiciosCampos elemento = new CatalogoServiciosCampos(
                            res.getInt(0),//serv
                            res.getString(1),//dato
                            res.getInt(2),//orden
                            res.getInt(3),//columna concatenada (adicionales ES 1) ó (referencia ES 0)
                            res.getInt(4),//ref
                            res.getInt(5));//posicion
                    contacts.add(elemento);
                } while (res.moveToNext());
                res.close();
            } catch (Exception e) {
            }
            return contacts;
        }
    }

    public void insertSQLRAW(StringBuilder sql){
        // The statement is logged before the lock is taken; a failing statement is logged with its
        // error and swallowed, so callers are not told.
        Log.v("datoxxxx1www",sql.toString());
        synchronized(lock) {
            try {
                 db.execSQL(sql.toString());
            } catch (Exception e) {
                Log.v("datoxxxx1",e.getMessage().toString());
                Log.v("datoxxxx1",sql.toString());
            }
        }
    }

}
