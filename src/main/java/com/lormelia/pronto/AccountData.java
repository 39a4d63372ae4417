/*
 * Holds the login settings in one shared instance, loaded once from Mapeo on the first getInstance
 * call. Each setter writes through to Mapeo and then updates its cached field, so readers see the
 * new value at once. Booleans are stored as "true"/"false" strings.
 */
package com.lormelia.pronto;

import android.content.Context;

public class AccountData {
    private static AccountData instance = null;
    private String user;
    private String password;
    private String version;
    private String date;
    private Boolean isWeb;
    private Boolean isRecovery;
    private String phone;
    private String first = "";
    /**
     * Uses the application context for loading; a flag is true only when its stored string is
     * exactly "true".
     */
    private AccountData(Context context){
        Mapeo m = new Mapeo(context.getApplicationContext());
        this.user = m.getString("usuario","");
        this.password = m.getString("clave","");
        this.version = m.getString("version","");
        this.date =  m.getString("date","");
        this.isWeb = ((m.getString("WEB","false").equals("true")));
        this.isRecovery = ((m.getString("recordar","false").equals("true")));
        this.phone = m.getString("phone","");
        this.first = m.getString("firstRun","");
    }
    /**
     * Synchronized, so concurrent first calls build a single instance; the context matters only on
     * that first call.
     */
    public static synchronized AccountData getInstance(Context context) {
        if (null == instance) {
            instance = new AccountData(context);
        }
        return instance;
    }

    public String getUser() {
        return user;
    }

    /**
     * Persists before updating the cache, like every setter here.
     */
    public void setUser(Context context,String user) {
        new Mapeo(context).putString("usuario",user);
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(Context context, String password) {
        new Mapeo(context).putString("clave",password);
        this.password = password;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(Context context, String version) {
        new Mapeo(context).putString("version",version);
        this.version = version;
    }

    public String getDate() {
        return date;
    }

    public void setDate(Context context, String date) {
        new Mapeo(context).putString("date",date);
        this.date = date;
    }

    public Boolean isWeb() {
        return isWeb;
    }

    public void setWeb(Context context, Boolean Web) {
        // Concatenation stores "true" or "false", the form the constructor parses back.
        new Mapeo(context).putString("WEB",""+Web);
        this.isWeb = Web;
    }

    public Boolean isRecovery() {
        return isRecovery;
    }

    public void setRecovery(Context context, Boolean Recovery) {
        new Mapeo(context).putString("recordar",""+Recovery);
        this.isRecovery = Recovery;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(Context context, String phone) {
        new Mapeo(context).putString("phone",phone);
        this.phone = phone;
    }

    /**
     * Returns true when the argument differs from the stored date: stored "" and "x" gives true.
     */
    public boolean comparedate(String date){
        return  !this.date.equals(date);
    }

    public String getFirstRun(){
        return this.first;
    }

    /**
     * Acceso stores "user_pass" here, then "*" after the one-time prefill.
     */
    public void setFirstRun(Context context,String first){
        new Mapeo(context).putString("firstRun",first);
        this.first= first;
    }
}
