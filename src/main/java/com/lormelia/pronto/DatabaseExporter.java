/*
 * Dumps the named database into seed_script.sql in the app's files directory. It writes one INSERT
 * statement per row for every table listed in sqlite_master, in the order the tables are returned.
 */
package com.lormelia.pronto;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class DatabaseExporter {
    public static void exportDatabase(Context context, String databaseName) {
        // Ruta del directorio donde se guardará el script SQL
        File directory = context.getFilesDir();
        Log.v("dir",directory.getAbsolutePath().toString());
        // Crear archivo de script SQL
        File file = new File(directory, "seed_script.sql");


        try {
            // createNewFile does nothing if the file exists, and FileWriter without append
            // truncates it, so each run replaces the previous script.
            file.createNewFile();
            FileWriter fileWriter = new FileWriter(file);

            // openOrCreateDatabase creates a new database when the name does not exist, so an
            // unknown name raises no error.
            SQLiteDatabase db = context.openOrCreateDatabase(databaseName, Context.MODE_PRIVATE, null);
            Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
            while (cursor.moveToNext()) {
                String tableName = cursor.getString(0);
                // Table names come from sqlite_master and are placed into the SQL as they are.
                Cursor tableCursor = db.rawQuery("SELECT * FROM " + tableName, null);
                while (tableCursor.moveToNext()) {
                    StringBuilder insertStatement = new StringBuilder("INSERT INTO " + tableName + " VALUES (");
                    for (int i = 0; i < tableCursor.getColumnCount(); i++) {
                        if (i > 0) {
                            insertStatement.append(", ");
                        }
                        // Values are written as literals by column type: text in single quotes
                        // with inner quotes doubled (O'Ne becomes 'O''Ne'), integers read with
                        // getInt, reals with getFloat, and NULL as the keyword.
                        if(tableCursor.getType(i) == Cursor.FIELD_TYPE_STRING) {
                            insertStatement.append("'").append(tableCursor.getString(i).replace("'", "''")).append("'");
                        } else if(tableCursor.getType(i) == Cursor.FIELD_TYPE_INTEGER) {
                            insertStatement.append(tableCursor.getInt(i));
                        } else if(tableCursor.getType(i) == Cursor.FIELD_TYPE_FLOAT) {
                            insertStatement.append(tableCursor.getFloat(i));
                        } else if(tableCursor.getType(i) == Cursor.FIELD_TYPE_BLOB) {
                            // You may need to handle binary data differently
                            insertStatement.append("'");
                        } else if(tableCursor.getType(i) == Cursor.FIELD_TYPE_NULL) {
                            insertStatement.append("NULL");
                        }
                    }
                    insertStatement.append(");");
                    // Each statement takes one line and names no columns, so replaying it depends
                    // on the target table having the same column order.
                    fileWriter.write(insertStatement.toString() + "\n");
                }
                tableCursor.close();
            }
            cursor.close();
            fileWriter.close();
            db.close();
            Log.v("fin","archivo");
        } catch (IOException e) {
            Log.e("error",e.getMessage().toString());
            e.printStackTrace();
        }
    }
}
