package com.lormelia.pronto;

import android.util.Log;

/**
 * Turns the ksoap toString text of a DataSet reply into a JSON array string with one object per
 * Table row.
 */
public class Soap2Json {
    private String xml="";
    public Soap2Json(String mensajeXml) {
        this.xml=mensajeXml;
    }
    //NewDataSet=anyType{Table=anyType{
    private String eliminarhtml (String texto){
        // Replaces a fixed set of named HTML entities with their characters. Any other entity is
        // left as is.
        return texto
                .replaceAll("&ntilde;", "ñ")
                .replaceAll("(?i)&Ntilde;", "Ñ")
                .replaceAll("&aacute;", "á")
                .replaceAll("&eacute;", "é")
                .replaceAll("&iacute;", "í")
                .replaceAll("&oacute;", "ó")
                .replaceAll("&uacute;", "ú")
                .replaceAll("(?i)&Aacute;", "Á")
                .replaceAll("(?i)&Eacute;", "É")
                .replaceAll("(?i)&Iacute;", "Í")
                .replaceAll("(?i)&Oacute;", "Ó")
                .replaceAll("(?i)&Uacute;", "Ú")
                .replaceAll("(?i)&euro;", "€");


    }
    /**
     * Escapes a value for the quoted JSON text: backslash and double quote, and the apostrophe as
     * its unicode escape, so that the final swap of single quotes leaves it alone.
     */
    static String valorJson(String valor) {
        return valor.replace("\\", "\\\\").replace("\"", "\\\"").replace("'", "\\u0027");
    }

    public String convert(){
        // Text without a NewDataSet returns "", not "[]".
        if(xml.split("NewDataSet=anyType\\{").length<2) return "";
        // The chunk before the first "Table" is empty and is skipped by the length check.
        String[] tablas=xml.split("NewDataSet=anyType\\{")[1].split("Table");
        String textoJson="[";
        for(String item:tablas){
            // Empty values are written "anyType{}". Turning them into "-" keeps their braces from
            // cutting the row short at the next step.
            item=item.replace("anyType{}","-");
            Log.v("TEXT",item);
            if(item.length()>0){
                textoJson+="{";
                String datos="";
                try {
                     // The row's fields are the text between the first '{' and the first '}'.
                     datos +=item.split("\\{")[1].split("\\}")[0];
                Log.v("data_1",datos);
                }catch (Exception ex){
                    Log.v("error1",""+ex.getMessage());
                }
                String sinhtml=eliminarhtml(datos);
                Log.v("sinhtml",sinhtml);
                for(String yaitem: sinhtml  .split(";")){
                    Log.v("____1_________",yaitem);
                    if(yaitem.replace(" ","").length()>0) {
                        // The key is the text before the first '='. The value is the whole item
                        // minus "key=", so it may itself contain '='; its quotes and
                        // backslashes are escaped for JSON.
                        String[] clavevalor = yaitem.split("=");
                        textoJson+="'" + clavevalor[0].replace(" ", "") + "':";
                        textoJson+="'" + valorJson(yaitem.replace(clavevalor[0] + "=","")) + "',";
                    }
                }
                Log.v("JSON",textoJson);
                // Each row ends with an "F":"F" pair so the comma left by the last field stays
                // valid.
                textoJson+="'F':'F'},";
            }
        }
        // The sentinel absorbs the last row's trailing comma and is then stripped. Single quotes
        // become double quotes. One row gives [{"A":"1","F":"F"}], and no rows leaves
        // [{"FF":"FF"}].
        textoJson+="{'FF':'FF'}]";
        textoJson=textoJson.replace(",{'FF':'FF'}","").replace("'","\"");
        return textoJson;
    }
}
