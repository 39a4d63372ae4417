/*
 * Creates and migrates the app's SQLite schema through Android's SQLiteOpenHelper. A new database
 * goes through onCreate, which replays every migration step from version 1, so fresh installs and
 * upgraded installs run the same statements. onUpgrade runs each step whose threshold is above the
 * stored version, oldest first. Several steps call isTableExists to skip creating a table, or to
 * drop it, when it may already be there.
 */
package com.lormelia.pronto;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Database extends SQLiteOpenHelper {
    /**
     * Raising this value makes the helper call onUpgrade on existing databases. A new step only
     * runs if onUpgrade also gets a matching oldVersion check.
     */
    private static final int VERSION = 6;

    public Database(Context context) {
        super(context, Constantes.NAMEDB, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Passing 1 as the old version makes all four checks in onUpgrade true, so steps 2, 3, 5
        // and 6 all run in that order.
        onUpgrade(db, 1, VERSION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The order matters: step 6 alters juegos, created in step 5, and Servicios and
        // Parametros, created in step 2. For example, oldVersion 3 skips steps 2 and 3 and runs
        // only 5 and 6. newVersion is never read.
        if (oldVersion < 2) actualizacion2(db);
        if (oldVersion < 3) actualizacion3(db);
        if (oldVersion < 5) actualizacion5(db);
        if (oldVersion < 6) actualizacion6(db);
    }

    // Tablas y columnas que leen y escriben Mapeo, DatabaseHelper y UpdateSoapClient
    private void actualizacion6(SQLiteDatabase db) {
        // Unlike steps 3 and 5, these CREATE and ALTER statements are not guarded. If a table or
        // column already exists, execSQL throws.
        db.execSQL("CREATE TABLE Paquetes (intCodigoPaquete INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, vchNombrePaquete TEXT, vchCodigoPaquete TEXT, vchOperadora TEXT, vchValorProducto TEXT, vchEtiqueta TEXT)");
        db.execSQL("CREATE TABLE Streaming (st_codigoproducto TEXT, st_nombreproducto TEXT, st_valorproducto TEXT, st_operadora TEXT, st_subcodigoproducto TEXT, st_clienteidentificacion TEXT, st_clientetelefonocontacto TEXT, st_email TEXT, st_etiqueta TEXT)");
        db.execSQL("CREATE TABLE recargas (idRecarga INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, Numero TEXT, Valor REAL, Operador TEXT, fecha TEXT, confirmacion INTEGER)");
        db.execSQL("ALTER TABLE juegos ADD COLUMN s_Etiqueta TEXT");
        db.execSQL("ALTER TABLE Servicios ADD COLUMN s_Categoria TEXT");
        // Parametros has no unique key on llave, so each run of this line adds another firstRun
        // row.
        db.execSQL("INSERT INTO  Parametros(llave,valor) values('firstRun','')");
    }

    private void actualizacion5(SQLiteDatabase db) {
        // The existence check makes this step harmless on databases that already have juegos.
        if (!isTableExists(db, "juegos")) {
            db.execSQL("CREATE TABLE juegos (s_Codigo TEXT, s_Nombre TEXT, s_Operadora TEXT, s_Valor TEXT )");
        }
    }

    private void actualizacion3(SQLiteDatabase db) {
        if (!isTableExists(db, "recargasInternacionales")) {
            db.execSQL("CREATE TABLE recargasInternacionales (pais TEXT, Operadora TEXT, Producto TEXT, ValorProducto TEXT, Detalle TEXT, CodigoProducto TEXT )");
        }
    }

    private void actualizacion2(SQLiteDatabase db) {

        // Parametros is a key/value table seeded with default values.
        db.execSQL("CREATE TABLE Parametros (llave TEXT, valor TEXT)");
        db.execSQL("INSERT INTO  Parametros(llave,valor) values('version','0')");
        db.execSQL("INSERT INTO  Parametros(llave,valor) values('usuario','')");
        db.execSQL("INSERT INTO  Parametros(llave,valor) values('clave','')");
        db.execSQL("INSERT INTO  Parametros(llave,valor) values('WEB','0')");
        db.execSQL("INSERT INTO  Parametros(llave,valor) values('date','')");
        db.execSQL("INSERT INTO  Parametros(llave,valor) values('recordar','true')");
        db.execSQL("INSERT INTO  Parametros(llave,valor) values('phone','7177')");

        // Dropping and recreating discards any rows already in Servicios so that it gets this
        // column layout. Parents are created before children: Servicios, then pagos, then Filas.
        if (isTableExists(db, "Servicios")) {
            db.execSQL("DROP TABLE Servicios");
        }
        db.execSQL("CREATE TABLE Servicios (i_IdServicios INTEGER PRIMARY KEY, Referencia TEXT,DocumentoIdentificacion TEXT,Nombres TEXT,ComboServicio TEXT,ComboTipoDocumentoIdentidad TEXT,s_NameServicio TEXT)");

        if (isTableExists(db, "pagos")) {
            db.execSQL("DROP TABLE pagos");
        }
        db.execSQL("CREATE TABLE pagos (i_IdPagos INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, s_CodigoUnico TEXT, s_CodigoTransacion TEXT, s_Referencia TEXT, s_Valor TEXT, s_Fecha TEXT, ib_Confirmacion INTEGER, fk_Servicios INTEGER, FOREIGN KEY(fk_Servicios) REFERENCES Servicios(i_IdServicios))");

        if (isTableExists(db, "Filas")) {
            db.execSQL("DROP TABLE Filas");
        }
        db.execSQL("CREATE TABLE Filas (i_IdFila INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, i_Fila INTEGER, i_CantFilas INTEGER, s_ValorFila TEXT, fk_i_IdPagos INTEGER, FOREIGN KEY(fk_i_IdPagos) REFERENCES pagos(i_IdPagos))");

        if (isTableExists(db, "Operadoras")) {
            db.execSQL("DROP TABLE Operadoras");
        }
        db.execSQL("CREATE TABLE Operadoras (intCodigoOperadora INTEGER PRIMARY KEY, vchNombreOperadora TEXT, vchCodigoOperadora TEXT)");
        db.execSQL("CREATE TABLE ServiciosCamposAdicionales (intservicio INTEGER, intposicion INTEGER, codigo TEXT, detalle TEXT )");
        db.execSQL("CREATE TABLE ServiciosCampos (intservicio INTEGER, datosadicionales INTEGER, intposicion INTEGER, orden INTEGER, etiquesta TEXT, referencia TEXT )");
        db.execSQL("CREATE TABLE bancocuenta (codigo TEXT, bancocuenta TEXT, respuesta TEXT )");
    }

    public boolean isTableExists(SQLiteDatabase mDatabase, String tableName) {
        // tbl_name is also set on index and trigger entries in sqlite_master, so DISTINCT folds a
        // table and its indexes into one row. With SQLite's default binary comparison, the name
        // match is case-sensitive.
        Cursor cursor = mDatabase.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?", new String[]{tableName});
        // A null cursor counts as no table. The cursor is closed on both non-null paths before the
        // method returns.
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.close();
                return true;
            }
            cursor.close();
        }
        return false;
    }
}
