/*
 * Wraps the app's local SQLite database with one method per query or write, covering payments and
 * the text rows stored for each payment, service catalogues and their input fields, banks,
 * packages, international top-ups, games, streaming products and a key/value parameter table. Most
 * methods get a writable database from the single helper, run one raw query or one insert, update
 * or delete, copy the cursor into a list or an ordered map, and close the database before
 * returning. Catalogue tables are refreshed by calling a delete method and then one insert call
 * per row. A payment is created by registrarPago, and its returned id ties together agregarFilas,
 * obtenerFilas, actualizarPago and eliminarVoucher. Map lookups use LinkedHashMap, so callers see
 * entries in query order, usually after a leading placeholder entry. Most read errors are caught,
 * so callers get an empty or default result rather than an exception.
 */
package com.lormelia.pronto;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Mapeo {

    /**
     * Shared by every method; a method takes a fresh writable database from it on each call and
     * most methods close that database themselves before returning.
     */
    private Database helper;

    public Mapeo(Context context) {
        helper = new Database(context);
    }



    /**
     * Rows come back sorted by i_Fila for one payment id. Columns are read by position from SELECT
     * *, so the CatalogoFilas arguments depend on the table's column order. With no matching rows,
     * moveToFirst is false and the list stays empty.
     */
    public List<CatalogoFilas> obtenerFilas(int fkfilas) {
        SQLiteDatabase db = helper.getWritableDatabase();
        List<CatalogoFilas> lista = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT * FROM Filas WHERE fk_i_IdPagos = " + fkfilas + " ORDER BY i_Fila ASC", null);
        try {
            if (cursor.moveToFirst()) do {
                lista.add(new CatalogoFilas(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getString(3), cursor.getInt(4)));
            } while (cursor.moveToNext());
            // Inside the try, so the cursor is closed only when reading succeeds; the database is
            // closed below either way.
            cursor.close();
        } catch (Exception ex) {
            Log.e("EXception!!!", " " + ex.getMessage());

        }
        db.close();
        return lista;

    }


    /**
     * The inner JOIN with ServiciosCampos leaves out services that have no field rows, and the
     * third column counts each service's fields. With no rows at all, the first getInt throws and
     * the catch returns the empty list.
     */
    public List<CatalogoServicios> obtenerServicios(boolean se) {
        SQLiteDatabase db = helper.getWritableDatabase();

        List<CatalogoServicios> lista = new ArrayList<>();
        String cadena = "SELECT   s.i_IdServicios, s.s_NameServicio, COUNT(1) cantidad " +
                "FROM Servicios s " +
                "JOIN ServiciosCampos c on c.intservicio = s.i_IdServicios " +
                "Group by s.i_IdServicios, s.s_NameServicio " +
                "ORDER BY s_NameServicio";
        Log.v("*****", cadena);

        try {
            Cursor cursor = db.rawQuery(cadena, null);
            cursor.moveToFirst();
            do {
                CatalogoServicios s = new CatalogoServicios(cursor.getInt(0), cursor.getString(1), cursor.getInt(2));
                Log.v("*****",  cursor.getInt(0) + "");
                lista.add(s);
            } while (cursor.moveToNext());
            cursor.close();
        } catch (Exception ex) {
            Log.v("*****",  ex.getMessage()+"");
        }
        db.close();
        return lista;
    }


    /**
     * Returns the row id that insert gives for the new pagos row, or -1 if the insert fails. That
     * id is the key that agregarFilas, obtenerFilas, actualizarPago and eliminarVoucher take.
     */
    public long registrarPago(String codigounico, String codigotransacion, int idServicio, String referencia, String total, String fecha_pago, int estado) {
        long id = 0;
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("s_CodigoUnico", codigounico);
        cv.put("s_CodigoTransacion", codigotransacion);
        cv.put("fk_Servicios", idServicio);
        cv.put("s_Referencia", referencia);
        cv.put("s_Valor", total);
        cv.put("s_Fecha", fecha_pago);
        cv.put("ib_Confirmacion", estado);
        id = db.insert("pagos", null, cv);
        db.close();
        return id;
    }

    /**
     * The second argument is stored in i_CantFilas and the third in i_Fila, which is the column
     * that obtenerFilas sorts by. idPago should be an id returned by registrarPago.
     */
    public void agregarFilas(long idPago, int vezfila, int cantidad, String cadenafila) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("fk_i_IdPagos", idPago);
        cv.put("i_CantFilas", vezfila);
        cv.put("i_Fila", cantidad);
        cv.put("s_ValorFila", cadenafila);
        db.insert("Filas", null, cv);
        db.close();
    }

    /**
     * Keeps the name from the last matching row. When nothing matches, the read on the empty
     * cursor throws, the empty catch swallows it, and the initial "" is returned.
     */
    public String searchService(long filas) {
        String cadena = "";
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            Cursor cursor = db.rawQuery("SELECT s_NameServicio FROM Servicios WHERE i_IdServicios=?",
                    new String[]{"" + filas});
            cursor.moveToFirst();
            do {
                cadena = cursor.getString(0);
            } while (cursor.moveToNext());
            cursor.close();
        }catch (Exception e){

        }
        db.close();
        return cadena;
    }

    /**
     * selection is inserted into the SQL as text, so the caller passes a complete condition.
     * Whatever the filter, only payments whose ib_Confirmacion is 1 or 2 are listed.
     */
    public List<CatalogoPagos> obtenerPagos(String selection, boolean filtro){
        SQLiteDatabase db = helper.getWritableDatabase();
        String query = "";
        if(filtro){
            query = "SELECT * FROM pagos WHERE "+ selection+"AND (ib_Confirmacion=1 OR ib_Confirmacion=2)";
        }else{
            query = "SELECT * FROM pagos WHERE " + selection + " AND (ib_Confirmacion=1 OR ib_Confirmacion=2)";
        }
        List<CatalogoPagos> listapagos = new ArrayList<>();
        try {
            Cursor cursor = db.rawQuery(query, null);
            cursor.moveToFirst();
            do {
                // Reads the eight columns by position as int, five strings and two ints, in the
                // table's column order.
                CatalogoPagos p = new CatalogoPagos(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getInt(6), cursor.getInt(7));
                listapagos.add(p);
            } while (cursor.moveToNext());
            cursor.close();
        } catch (Exception ex) {
        }
        db.close();
        return listapagos;
    }

    /**
     * Matches on reference and service together. When several rows match, the id of the last row
     * read wins; when none match, 0 is returned. The id is read with getInt and widened to long.
     */
    public long obtenerIdxRefPagos(String referencia, long idservicio){
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT i_IdPagos FROM pagos WHERE s_Referencia = ? AND fk_Servicios = "+idservicio, new String [] {referencia});
        long i = 0;
        if (cursor.moveToFirst()) {
            do{
                i = cursor.getInt(0);
            }while(cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return i;
    }

    /**
     * Maps an operator name to a code string from one of two fixed tables, chosen by web. For
     * example, "CLARO" gives "1" when web is true and "9" otherwise. Names not listed in the
     * chosen table give "". CNTTV and CNTWIFI exist only in the non-web table.
     */
    public String obtenerIdOperadora(String operadora,boolean web){
        String cadena = "";
        if(web) {
            switch (operadora) {
                case "MOVISTAR":
                    cadena = "28";
                    break;
                case "TUENTI":
                    cadena = "29";
                    break;
                case "CNT":
                    cadena = "30";
                    break;
                case "DIRECTV":
                    cadena = "31";
                    break;
                case "TVCABLE":
                    cadena = "32";
                    break;
                case "CLARO":
                    cadena = "1";
                    break;
                case "MAXIPLUS":
                    cadena = "8172";
                    break;
                case "AKIMOVIL":
                    cadena = "8173";
                    break;
                default:
                    break;
            }
        }else{
            switch(operadora) {
                case "MOVISTAR":
                    cadena = "4";
                    break;
                case "CNT":
                    cadena = "7";
                    break;
                case "TUENTI":
                    cadena = "5";
                    break;
                case "TVCABLE":
                    cadena = "6";
                    break;
                case "CNTTV":
                    cadena = "3";
                    break;
                case "CNTWIFI":
                    cadena = "10";
                    break;
                case "AKIMOVIL":
                    cadena = "12";
                    break;
                case "MAXIPLUS":
                    cadena = "11";
                    break;
                case "CLARO":
                    cadena = "9";
                    break;
                case "DIRECTV":
                    cadena = "8";
                    break;
                default:
                    break;
            }
        }
        return cadena;
    }

    /**
     * Returns the name of the first matching service, or "" when getCount is 0.
     */
    public String obtenerServicio(long idServicio){
        SQLiteDatabase db = helper.getWritableDatabase();
        String cadena = "SELECT s_NameServicio FROM Servicios WHERE i_IdServicios="+idServicio;
        Cursor cursor = null;
        String consulta = "";
        try{
            cursor = db.rawQuery(cadena, null);
            if(cursor.getCount()>0) {
                cursor.moveToFirst();
                consulta = cursor.getString(0);
            }
            cursor.close();
            db.close();
        }finally{
            cursor.close();
            db.close();
        }
        return consulta;
    }

    /**
     * The new state decides visibility elsewhere: obtenerPagos lists only rows whose state is 1 or
     * 2.
     */
    public void actualizarPago(long num, int confirmacion){
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("ib_Confirmacion",confirmacion);
        db.update("pagos", cv, "i_IdPagos="+num, null);
        db.close();
    }

    /**
     * Removes all Filas rows of one payment; the pagos row itself stays.
     */
    public void eliminarVoucher(long fkfilas) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete("Filas", "fk_i_IdPagos=" + fkfilas, null);
        db.close();
    }

    /**
     * conf equal to 2 means no filter on confirmacion; any other value is matched exactly. Empty
     * ini or fin strings leave that side of the date range open.
     */
    public List<CatalogoRecargas> buscarRecargas(String ini, String fin, int conf, String num){
        String cadena = "SELECT * FROM recargas WHERE 1=1 ";
        List<String> args = new ArrayList<>();
        if(conf!=2){
            cadena+=" AND confirmacion ="+conf;
        }
        // dd/MM/yyyy bounds are compared as yyyy-MM-dd, so ranges across months and years hold
        if(ini.length()>0){
            cadena+=" AND strftime('%Y-%m-%d',fecha) >= ?";
            args.add(ini.replaceAll("(\\d+)/(\\d+)/(\\d+)", "$3-$2-$1"));
        }
        if(fin.length()>0){
            cadena+=" AND strftime('%Y-%m-%d',fecha) <= ?";
            args.add(fin.replaceAll("(\\d+)/(\\d+)/(\\d+)", "$3-$2-$1"));
        }
        Log.v("sql",cadena);
        List<CatalogoRecargas> lista = new ArrayList<>();
        SQLiteDatabase db = helper.getWritableDatabase();
        // The bound date values are passed in the same order as their placeholders were appended,
        // start first, then end.
        Cursor cursor = db.rawQuery(cadena, args.toArray(new String[0]));
        if (cursor.moveToFirst()) {
            do {
                // Columns are read by position as long, string, float, string, string and int,
                // matching the CatalogoRecargas constructor's parameter order.
                lista.add(new CatalogoRecargas(cursor.getLong(0), cursor.getString(1),
                        cursor.getFloat(2), cursor.getString(3), cursor.getString(4), cursor.getInt(5)));

                Log.v("resultado ","id "+cursor.getLong(0)+" time "+ cursor.getString(1)+" idc "+
                        cursor.getFloat(2)+" name "+ cursor.getString(3)+" valor "+ cursor.getString(4)+" lu "+  cursor.getInt(5));

            } while (cursor.moveToNext());
        }
        db.close();
        cursor.close();
        return lista;

    }


    /**
     * Only the key "APAQ" has an effect, and it empties Paquetes; every other key does nothing.
     */
    public void drop(String tabla){
        SQLiteDatabase db = helper.getWritableDatabase();
        switch (tabla) {
            case "APAQ":
                db.delete("Paquetes",null,null);
                break;
            default:
                break;
        }
    }

    /**
     * Despite the name, each call adds a new row and changes no existing rows. Refreshing the
     * catalogue therefore means clearing Paquetes first, with drop("APAQ") or deleteTarjetas, and
     * then inserting again.
     */
    public void updatePaquetes(String nombre, String CP, String operadora, String valor, String etiqueta){
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        Log.v("paquete", nombre+" "+CP);
        cv.put("vchNombrePaquete", nombre);
        cv.put("vchCodigoPaquete", CP);
        cv.put("vchOperadora", operadora);
        cv.put("vchValorProducto", valor);
        cv.put("vchEtiqueta", etiqueta);
        db.insert("Paquetes",null,cv);
        db.close();
    }

    /**
     * SQLite builds the display label, so value "5" with name "Basic" becomes "$ 5 Basic".
     * Ordering by the autoincrement key returns packages in the order they were inserted.
     */
    public List<Adaptador> paquetes(String operadora){
        String cade = "SELECT '$ ' || vchValorProducto || ' ' || vchNombrePaquete, vchCodigoPaquete, vchEtiqueta " +
                "FROM Paquetes WHERE vchOperadora=? " +
                "ORDER BY intCodigoPaquete";
        Log.v("sal", cade);
        SQLiteDatabase db = helper.getWritableDatabase();
        List<Adaptador> paq = new ArrayList<>();
        String valor;
        String codig;
        String etiqueta;
        try{
            Cursor c=db.rawQuery(cade, new String[]{operadora});
            if (c.moveToFirst()) do{
                valor=c.getString(0);
                codig=c.getString(1);
                etiqueta=c.getString(2);
                Adaptador ada = new Adaptador(valor,codig,etiqueta);
                paq.add(ada);
            }while (c.moveToNext());
            c.close();
        }catch (Exception exc){
            exc.printStackTrace();
        }finally {
            // The finally closes the database even when the query throws. Such errors are only
            // printed, and the method returns whatever was collected before the error.
            if (db!=null && db.isOpen()){
                db.close();
            }
        }
        return paq;
    }
    /**
     * Same as the overload above but without the operator filter, so packages of every operator
     * come back in insertion order.
     */
    public List<Adaptador> paquetes(){
        String cade = "SELECT '$ ' || vchValorProducto || ' ' || vchNombrePaquete, vchCodigoPaquete, vchEtiqueta " +
                "FROM Paquetes " +
                "ORDER BY intCodigoPaquete";
        Log.v("sal", cade);
        SQLiteDatabase db = helper.getWritableDatabase();
        List<Adaptador> paq = new ArrayList<>();
        String valor;
        String codig;
        String etiqueta;
        try{
            Cursor c=db.rawQuery(cade, null);
            if (c.moveToFirst()) do{
                valor=c.getString(0);
                codig=c.getString(1);
                etiqueta=c.getString(2);
                Adaptador ada = new Adaptador(valor,codig,etiqueta);
                paq.add(ada);
            }while (c.moveToNext());
            c.close();
        }catch (Exception exc){
            exc.printStackTrace();
        }finally {
            if (db!=null && db.isOpen()){
                db.close();
            }
        }
        return paq;
    }
    /**
     * Looks the name up in sqlite_master, so it also finds indexes or triggers attached to a table
     * of that name; any row at all makes it true.
     */
    public boolean isTableExists(String tableName) {
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?", new String[]{tableName});
        boolean exist = false;
        if(cursor!=null) {
            if(cursor.getCount()>0) {
                exist = true;
            }
            cursor.close();
        }
        db.close();
        return exist;
    }

    /**
     * Plain CREATE TABLE fails if Paquetes already exists, so callers check isTableExists first.
     */
    public void createTablePaquetes() {
        SQLiteDatabase db = helper.getWritableDatabase();
        String cadena = "CREATE TABLE Paquetes (" +
                "intCodigoPaquete INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "vchNombrePaquete TEXT NOT NULL, " +
                "vchCodigoPaquete TEXT NOT NULL, " +
                "vchOperadora TEXT, vchValorProducto TEXT, vchEtiqueta TEXT" +
                ")";
        db.execSQL(cadena);
        db.close();
    }

    /**
     * Adds one service row with the caller's id; deleteServicios is the matching clear step before
     * a full reload.
     */
    public void actualizarServicios(String id, String name){
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("i_IdServicios",id);
        cv.put("s_NameServicio",name);
        db.insert("Servicios",null,cv);
        db.close();
    }public void deleteServicios(){
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete("Servicios",null,null);
        db.close();

    }
    /**
     * Clears the same Paquetes table that drop("APAQ") clears.
     */
    public void deleteTarjetas(){
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete("Paquetes",null,null);
        db.close();

    }
    /**
     * Writes into Paquetes, folding the value into the name, so value "10" and name "Gold" are
     * stored as "$10 - Gold". vchValorProducto is left unset for these rows.
     */
    public void actualizarTarjetas(String codigoTarjeta,String nombreTarjeta,String valorTarjeta,String t,String etiqueta){
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("vchCodigoPaquete", codigoTarjeta);
        cv.put("vchNombrePaquete", "$"+valorTarjeta+" - "+nombreTarjeta);
        cv.put("vchOperadora",t);
        cv.put("vchEtiqueta", etiqueta);
        db.insert("Paquetes", null, cv);
        db.close();

    }

    public void deleteServiciosCampos(){
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete("ServiciosCampos",null,null);
        db.close();

    }
    /**
     * Column names such as etiquesta are used as the schema spells them. All values arrive as
     * strings and are stored through ContentValues.
     */
    public void actualizarServiciosCampos(String servicio,String etiqueta,String posicion,String orden,String datosdic,String referencia){
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("intservicio",servicio);
        cv.put("etiquesta",etiqueta);
        cv.put("intposicion",posicion);
        cv.put("orden",orden);
        cv.put("datosadicionales",datosdic);
        cv.put("referencia",referencia);
        db.insert("ServiciosCampos", null, cv);
        db.close();

    }

    public void deleteServiciosCamposAdicionales(){
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete("ServiciosCamposAdicionales",null,null);
        db.close();

    }



    /**
     * Lists fields across all services whose datosadicionales flag is 1. The SELECT column order
     * matches the CatalogoServiciosCampos parameter order, so reordering either side breaks the
     * mapping. No rows leads to a caught exception and an empty list.
     */
    public List<CatalogoServiciosCampos> obtenerCamposAdicionales(){
        SQLiteDatabase db = helper.getWritableDatabase();
        String cadena = "SELECT intservicio, etiquesta, orden, datosadicionales, referencia, intposicion FROM ServiciosCampos " +
                "WHERE datosadicionales = 1";
        List<CatalogoServiciosCampos> campos = new ArrayList<>();
        try {
            Cursor cursor = db.rawQuery(cadena, null);
            cursor.moveToFirst();
            do {
                campos.add(new CatalogoServiciosCampos(cursor.getInt(0), cursor.getString(1), cursor.getInt(2),
                        cursor.getInt(3), cursor.getInt(4), cursor.getInt(5)));
            } while (cursor.moveToNext());
            cursor.close();
        } catch (Exception ex) {
        }
        db.close();
        return campos;
    }


    /**
     * Same column layout as obtenerCamposAdicionales, limited to one service and sorted by orden,
     * so callers receive the fields in form order.
     */
    public List<CatalogoServiciosCampos> obtenerCampos(int idSer){
        SQLiteDatabase db = helper.getWritableDatabase();
        String cadena = "SELECT intservicio, etiquesta, orden, datosadicionales, referencia, intposicion FROM ServiciosCampos " +
                "WHERE intservicio = "+idSer+" ORDER BY orden";
        List<CatalogoServiciosCampos> campos = new ArrayList<>();
        try {
            Cursor cursor = db.rawQuery(cadena, null);
            cursor.moveToFirst();
            do {
                campos.add(new CatalogoServiciosCampos(cursor.getInt(0), cursor.getString(1), cursor.getInt(2),
                        cursor.getInt(3), cursor.getInt(4), cursor.getInt(5)));
            } while (cursor.moveToNext());
            cursor.close();
        } catch (Exception ex) {
        }
        db.close();
        return campos;
    }


    public void actualizarServiciosCamposAdicionales(String servicio,String posicion,String codigo,String nombre){
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("intservicio",servicio);
        cv.put("intposicion",posicion);
        cv.put("codigo",codigo);
        cv.put("detalle",nombre);
        db.insert("ServiciosCamposAdicionales", null, cv);
        db.close();

    }


    /**
     * Builds option pairs for one field of one service, mapping detalle to codigo. Because keys
     * are display texts, two options with the same detalle collapse into one entry, and the code
     * read last wins.
     */
    public Map<String,String> SpinnerCampos(String servicio,String posicion) {
        Map<String,String> col=new LinkedHashMap<>();
        SQLiteDatabase db = helper.getWritableDatabase();
        String  cadena="SELECT detalle, codigo FROM ServiciosCamposAdicionales " +
                "WHERE intservicio= ? AND intposicion=?";
        try {
            Cursor cursor = db.rawQuery(cadena, new String[]{servicio, posicion});
            if (cursor.moveToFirst()) do {
                col.put(cursor.getString(0), cursor.getString(1));
            } while (cursor.moveToNext());
            cursor.close();
        } catch (Exception exc) {
        }
        db.close();
        return col;
    }

    public void deleteBancos(){
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete("bancocuenta",null,null);
        db.close();
    }

    public void actualizarBancos(String codigo,String banco,String respuesta){
        Log.v("bancoxxx",banco);
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("codigo",codigo);
        cv.put("bancocuenta",banco);
        cv.put("respuesta",respuesta);
        db.insert("bancocuenta", null, cv);
        db.close();
    }

    /**
     * The placeholder "SELECCIONE EL BANCO" with an empty code is always the first entry, even
     * when the table is empty or the query fails. Bank names are keys, so duplicate names keep
     * only the code read last.
     */
    public Map<String,String> ObtenerBancos() {
        SQLiteDatabase db = helper.getWritableDatabase();
        Map<String,String> list = new LinkedHashMap<>();
        String  cadena="SELECT bancocuenta, codigo, respuesta FROM bancocuenta";
        try {
            Cursor cursor = db.rawQuery(cadena, null);
            cursor.moveToFirst();
            list.put("SELECCIONE EL BANCO","");
            if (cursor.getCount() > 0) do {
                list.put(cursor.getString(0), cursor.getString(1));
            } while (cursor.moveToNext());
            cursor.close();
        } catch (Exception exc) {

        }
        db.close();
        return list;
    }


    /**
     * Returns true only when the service exists and has exactly one ServiciosCampos row; no field
     * rows or two or more give false.
     */
    public boolean ServicioSMS(int idservicio){
        SQLiteDatabase db = helper.getWritableDatabase();
        boolean estado = false;
        String cadena="SELECT 1  " +
                "FROM Servicios s " +
                "JOIN ServiciosCampos c on c.intservicio = s.i_IdServicios " +
                "WHERE i_IdServicios = "+idservicio+" " +
                "Group by s.i_IdServicios, s.s_NameServicio " +
                "HAVING count(1)  = 1 ";

        try {
            Cursor cursor = db.rawQuery(cadena, null);
            if (cursor.getCount()>0)
                estado=true;
            cursor.close();
        } catch (Exception exc) {

        }
        db.close();
        return estado;
    }



    /**
     * Reads one value from the Parametros key/value table. When the key is missing or the query
     * fails, valorinicial is returned unchanged.
     */
    public String getString(String key, String valorinicial){
        String cadena="SELECT valor from Parametros WHERE llave=?";
        SQLiteDatabase db = helper.getWritableDatabase();
        String respuesta=valorinicial;
        try {
            Cursor cursor = db.rawQuery(cadena, new String[]{key});
            if (cursor.moveToFirst()) do{
                respuesta= cursor.getString(0);
            }while(cursor.moveToNext());
            cursor.close();
        } catch (Exception exc) {
            Log.v("Eee", exc.toString());
        }
        db.close();
        return respuesta;
    }

    /**
     * Updates only rows that already exist. If the key has no row, nothing is written and later
     * getString calls keep returning their default.
     */
    public void putString(String key, String value){
        Log.v("xxxxxx", value);
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("valor",value);
        db.update("Parametros", cv, "llave = ?", new String[]{key});
        db.close();
    }






    /**
     * Fixed lookup of the "version" key. When that row is missing, the read on the empty cursor
     * throws, the empty catch swallows it, and "0" is returned.
     */
    public String getVersion( ){
        String cadena="SELECT valor from Parametros WHERE llave='version'";
        SQLiteDatabase db = helper.getWritableDatabase();
        String respuesta="0";
        try {
            Cursor cursor = db.rawQuery(cadena, null);
            cursor.moveToFirst();
            do{
                respuesta= cursor.getString(0);
            }while(cursor.moveToNext());
        } catch (Exception exc) {
        }
        db.close();
        return respuesta;
    }

    /**
     * Like putString for the "version" key; if the row does not exist, the update changes nothing.
     */
    public void actualizarversion(String valor){
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("valor",valor);
        db.update("Parametros", cv, "llave = 'version'", null);
        db.close();
    }

    /**
     * The rows form a hierarchy walked by the getters below: country, then operator, then product,
     * then value, and finally product code.
     */
    public void InsertRecargasInt(String pais, String operadora, String producto, String valorProducto,String detalle, String codigoProducto){

        Log.v("yyyy",detalle);
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("pais",pais);
        cv.put("Operadora",operadora);
        cv.put("Producto",producto);
        cv.put("ValorProducto",valorProducto);
        cv.put("Detalle",detalle);
        cv.put("CodigoProducto",codigoProducto);
        db.insert("recargasInternacionales", null, cv);
        db.close();
    }

    public void eliminarRecargasInt() {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete("recargasInternacionales", null, null);
        db.close();
    }

    /**
     * Keys and values are both the country name, after a leading "SELECCIONE PAIS" entry whose
     * value is "". GROUP BY gives each country only once.
     */
    public Map<String,String> getPaisesRecargas() {
        SQLiteDatabase db = helper.getWritableDatabase();
        Map<String,String> col=new LinkedHashMap<>();
        String  cadena="SELECT pais FROM recargasInternacionales GROUP BY pais";
        col.put("SELECCIONE PAIS","");
        try {
            Cursor cursor = db.rawQuery(cadena, null);
            cursor.moveToFirst();
            do {
                col.put(cursor.getString(0), cursor.getString(0));
            } while (cursor.moveToNext());
        } catch (Exception exc) {
        }
        db.close();
        return col;
    }

    /**
     * Lists the distinct operators of one country. Even with no matches, the result still holds
     * the placeholder entry.
     */
    public Map<String,String> getOperadorasIntRecargas(String pais) {
        SQLiteDatabase db = helper.getWritableDatabase();
        Map<String,String> col=new LinkedHashMap<>();
        String  cadena="SELECT Operadora FROM recargasInternacionales WHERE pais = ? GROUP BY Operadora";
        col.put("SELECCIONE OPERADORA","");
        try {
            Cursor cursor = db.rawQuery(cadena, new String[]{pais});
            cursor.moveToFirst();
            do {
                col.put(cursor.getString(0), cursor.getString(0));
            } while (cursor.moveToNext());
        } catch (Exception exc) {
            Log.v("LLEGA",""+exc.toString());
        }
        db.close();
        return col;
    }

    /**
     * Arguments bind in the order operator, then country, matching the placeholder order in the
     * WHERE clause.
     */
    public Map<String,String> getProductosRecInt(String pais, String operadora) {
        SQLiteDatabase db = helper.getWritableDatabase();
        Map<String,String> col=new LinkedHashMap<>();
        String  cadena="SELECT Producto FROM recargasInternacionales WHERE Operadora = ? AND pais = ? GROUP BY Producto";
        col.put("SELECCIONE","");
        try {
            Cursor cursor = db.rawQuery(cadena, new String[]{operadora, pais});
            cursor.moveToFirst();
            do {
                col.put(cursor.getString(0), cursor.getString(0));
            } while (cursor.moveToNext());
        } catch (Exception exc) {
            Log.v("LLEGA",""+exc.toString());
        }
        db.close();
        return col;
    }

    /**
     * The key shown to the user is "detalle valor", and the value is "detalle~valor", the form
     * that getCodigoRecInt splits. For example, Detalle "Plan" and ValorProducto "5" give the key
     * "Plan 5" and the value "Plan~5". The numeric cast sorts values from highest to lowest as
     * numbers, not as text.
     */
    public Map<String,String> getValoresRecInt(String pais, String operadora, String producto) {
        SQLiteDatabase db = helper.getWritableDatabase();
        Map<String,String> col=new LinkedHashMap<>();
        String  cadena="SELECT Detalle, ValorProducto FROM recargasInternacionales WHERE Operadora = ?" +
                " AND pais = ? AND Producto = ? GROUP BY ValorProducto, Detalle ORDER BY Cast(ValorProducto as decimal) DESC";
        Log.v("LLEGA",cadena);
        col.put("SELECCIONE VALOR","");
        try {
            Cursor cursor = db.rawQuery(cadena, new String[]{operadora, pais, producto});
            if (cursor.moveToFirst()) do {
                col.put(cursor.getString(0)+" "+cursor.getString(1), cursor.getString(0)+"~"+cursor.getString(1));
            } while (cursor.moveToNext());
            cursor.close();
        } catch (Exception exc) {
            Log.v("LLEGA",""+exc.toString());
        }
        db.close();
        return col;
    }

    public String getCodigoRecInt(String pais, String operadora, String producto, String valor) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String  cadena="";
        String detalle ="";
        String valorProducto="";
        // valor has the form "detalle~valorProducto"
        try {
            // If valor has no "~", detalle takes the whole string and reading index 1 throws.
            // valorProducto then stays "", the query matches nothing, and "" is returned.
            detalle = valor.split("~")[0];
            valorProducto = valor.split("~")[1];
        }catch (Exception ex){
        }
        cadena="SELECT CodigoProducto FROM recargasInternacionales WHERE Operadora = ?" +
                " AND pais = ? AND Producto = ? AND ValorProducto = ? AND Detalle = ? GROUP BY CodigoProducto";
        Log.v("LLEGA",cadena);
        String codigo = "";
        try {
            // Binds five values in placeholder order. If several codes match, the one read last is
            // returned.
            Cursor cursor = db.rawQuery(cadena, new String[]{operadora, pais, producto, valorProducto, detalle});
            cursor.moveToFirst();
            do {
                codigo = cursor.getString(0);
            } while (cursor.moveToNext());
        } catch (Exception exc) {
            Log.v("LLEGA",""+exc.toString());
        }
        db.close();
        return codigo;
    }
    public void deleteJuegos(){
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete("juegos",null,null);
        db.close();

    }
    public void actualizarJuegos(String codigoJuego,String nombreJuego,String valorJuego,String empresa,String etiqueta){
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("s_Codigo", codigoJuego);
        cv.put("s_Nombre", nombreJuego);
        cv.put("s_Valor", valorJuego);
        cv.put("s_Operadora",empresa);
        cv.put("s_Etiqueta", etiqueta);
        db.insert("juegos", null, cv);
        db.close();
    }
    /**
     * Lists distinct s_Operadora values of the games table after a "JUEGO SELECCIONADO"
     * placeholder, with each name used as both key and value.
     */
    public Map<String,String> getjuegosnombre() {
        SQLiteDatabase db = helper.getWritableDatabase();
        Map<String,String> col=new LinkedHashMap<>();
        String  cadena="SELECT s_Operadora FROM juegos GROUP BY s_Operadora";
        col.put("JUEGO SELECCIONADO","");
        try {
            Cursor cursor = db.rawQuery(cadena, null);
            cursor.moveToFirst();
            do {
                col.put(cursor.getString(0), cursor.getString(0));
            } while (cursor.moveToNext());
        } catch (Exception exc) {
        }
        db.close();
        return col;
    }

    /**
     * Builds labels as "$ value name". Tabs in the label are turned into spaces before display,
     * while the code and label columns are passed through unchanged.
     */
    public List<Adaptador> getJuegosValores(String operadora) {
        SQLiteDatabase db = helper.getWritableDatabase();
        List<Adaptador> paq = new ArrayList<>();
        try {
            String cadena="SELECT   '$ ' ||   s_Valor || ' ' || s_Nombre, s_Codigo, s_Etiqueta FROM juegos WHERE s_Operadora = ?";
            Cursor cursor = db.rawQuery(cadena, new String []{operadora});
            if (cursor.moveToFirst()) {
                do {
                    String valor=cursor.getString(0).replaceAll("\t", " ");
                    Log.v("llllegaXXX",valor);
                    String codig=cursor.getString(1);
                    String etiqueta=cursor.getString(2);
                    Adaptador ada = new Adaptador(valor,codig,etiqueta);
                    paq.add(ada);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception exc) {
            exc.printStackTrace();
        } finally {
            if(db!=null && db.isOpen()) {
                db.close();
            }
        }
        return paq;
    }


    /**
     * Runs the caller's SQL text as is. Any error is only logged, so the caller cannot tell
     * whether the statement took effect.
     */
    public void insertSQLRAW(StringBuilder cadena){
        Log.v("datoxxxx1",cadena.toString());
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            db.execSQL(cadena.toString());
        }catch(Exception exc){
            Log.v("datoxxxx1",String.valueOf(exc.getMessage()));
        }
        db.close();
    }

    public void deleteStreaming(){
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete("Streaming",null,null);
        db.close();
    }

    /**
     * Fixed document types in display order, each mapped to a one-letter code; no database access.
     */
    public Map<String,String> getIdentificacion() {
        Map<String,String> col=new LinkedHashMap<>();
        col.put("CEDULA", "C");
        col.put("RUC", "R");
        col.put("PASAPORTE", "P");
        return col;
    }
    /**
     * Maps each operator to its label after a "Seleccione..." placeholder. If one operator has
     * several labels, they share the same key and the label read last is kept.
     */
    public Map<String,String> getStreamingnombre() {
        SQLiteDatabase db = helper.getWritableDatabase();
        Map<String,String> col=new LinkedHashMap<>();
        String  cadena="SELECT st_operadora, st_etiqueta FROM Streaming GROUP BY st_operadora, st_etiqueta";
        col.put("Seleccione...","");
        try {
            Cursor cursor = db.rawQuery(cadena, null);
            cursor.moveToFirst();
            do {
                Log.v("hola", cursor.getString(0));
                col.put(cursor.getString(0), cursor.getString(1));
            } while (cursor.moveToNext());
        } catch (Exception exc) {
        }
        db.close();
        return col;
    }

    /**
     * Keyed by product name, with the placeholder mapped to null, so callers must handle a null
     * value for that entry. The constructor receives column 1, the code, before column 0, the
     * name; products with the same name keep only the last row.
     */
    public Map<String,CatalogoStreaming> getStreamingValores(String operadora) {
        SQLiteDatabase db = helper.getWritableDatabase();
        Map<String,CatalogoStreaming> col=new LinkedHashMap<>();
        String  cadena="SELECT st_nombreproducto, st_codigoproducto, st_valorproducto, st_operadora, st_subcodigoproducto, " +
                "st_clienteidentificacion, st_clientetelefonocontacto, st_email, st_etiqueta " +
                "FROM Streaming WHERE st_operadora = ?";
        col.put("SELECCIONE UNA OPCION",null);

        try {
            Cursor cursor = db.rawQuery(cadena, new String[]{operadora});
            if (cursor.moveToFirst()) do {

                CatalogoStreaming ss;
                col.put(cursor.getString(0),
                        ss = new CatalogoStreaming(cursor.getString(1), cursor.getString(0), cursor.getString(2),
                                cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8)));
            } while (cursor.moveToNext());
            cursor.close();
        } catch (Exception exc) {
        }
        db.close();
        return col;
    }





}
