/*
 * Stores the user's login name, password, push token, arn and a few flags as key-value pairs. All
 * of them live in the private "prefNameCredential" file except the first-run flag, which lives in
 * "ShortCutPrefs", so clearing credentials leaves it alone. Every method reaches its file through
 * MobilOnayApplication.getInstance(), so the application object must exist before any call. Writes
 * use commit, which saves to disk before returning, and its success result is dropped.
 */
package tr.com.ixtenia.mobilonay.util;

import android.content.Context;
import android.content.SharedPreferences;

import tr.com.ixtenia.mobilonay.MobilOnayApplication;

public class Preferences {

    //region Public Methods
    //region SetUname/GetUname
    //Store username to shared preferences.
    public static void setUname(String uname) {
        // Stores the name alone; the password stays as it was.
        SharedPreferences pref = MobilOnayApplication.getInstance().getSharedPreferences(
                "prefNameCredential", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = pref.edit();
        editor.putString("uname", uname);
        // setCredentials writes the same uname key, so whichever call runs later wins.
        editor.commit();
    }

    //Get username from shared preferences.
    public static String getUname() {
        // Returns an empty string when no name was ever stored, or after clearCredentials.
        return MobilOnayApplication.getInstance().getSharedPreferences(
                "prefNameCredential", Context.MODE_PRIVATE)
                .getString("uname", "");
    }
    //endregion

    //region SetCredentials
    //Store username and password to shared preferences.
    public static void setCredentials(String uname,String pass) {
        // Both values go in one commit, so a reader never sees a new name with an old password.
        SharedPreferences pref = MobilOnayApplication.getInstance().getSharedPreferences(
                "prefNameCredential", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = pref.edit();
        editor.putString("uname", uname);
        editor.putString("pass", pass);
        editor.commit();
    }

    public static void clearCredentials() {
        SharedPreferences pref = MobilOnayApplication.getInstance().getSharedPreferences(
                "prefNameCredential", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = pref.edit();
        editor.putString("uname", "");
        editor.putString("pass", "");
        // A null value removes the token key, so getToken then returns its default, an empty
        // string. tokenSent and isChecked are not reset here.
        editor.putString("token", null);
        editor.putString("arn", "");
        editor.commit();
    }
    //endregion

    //region SetCheck/IsChecked
    public static void setChecked(boolean isChecked) {
        SharedPreferences pref = MobilOnayApplication.getInstance().getSharedPreferences(
                "prefNameCredential", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("isChecked", isChecked);
        editor.commit();
    }

    //Get the checked state from shared preferences.
    public static boolean isChecked() {
        // Defaults to true, so this reads as checked until setChecked(false) is stored.
        return MobilOnayApplication.getInstance().getSharedPreferences(
                "prefNameCredential", Context.MODE_PRIVATE)
                .getBoolean("isChecked", true);
    }
    //endregion

    //region GetPass

    //Get password from shared preferences.
    public static String getPass() {
        // Returns the password as stored, or an empty string when none is set.
        return MobilOnayApplication.getInstance().getSharedPreferences(
                "prefNameCredential", Context.MODE_PRIVATE)
                .getString("pass", "");
    }
    //endregion

    //region GetToken

    //Get token from shared preferences.
    public static String getToken() {
        return MobilOnayApplication.getInstance().getSharedPreferences(
                "prefNameCredential", Context.MODE_PRIVATE)
                .getString("token", "");
    }

    public static String getArn() {
        // Empty until setArn stores a value, and empty again after clearCredentials.
        return MobilOnayApplication.getInstance().getSharedPreferences(
                "prefNameCredential", Context.MODE_PRIVATE)
                .getString("arn", "");
    }
    //endregion

    //region SetToken

    //Store arn to shared preferences.
    public static void setArn(String arn) {
        SharedPreferences pref = MobilOnayApplication.getInstance().getSharedPreferences(
                "prefNameCredential", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = pref.edit();
        editor.putString("arn", arn);

        editor.commit();
    }

    /**
     * Storing a new token does not clear tokenSent, so that flag is changed only through
     * setTokenSent.
     */
    public static void setToken(String token) {
        SharedPreferences pref = MobilOnayApplication.getInstance().getSharedPreferences(
                "prefNameCredential", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = pref.edit();
        editor.putString("token", token);
        editor.commit();
    }
    //endregion

    //region IsTokenSent
    //Has currently created token sent to the backend
    public static boolean isTokenSent(){
        SharedPreferences pref = MobilOnayApplication.getInstance().getSharedPreferences(
                "prefNameCredential", Context.MODE_PRIVATE);
        // False until setTokenSent(true) is stored.
        return pref.getBoolean("tokenSent", false);

    }

    //Store whether the token has been sent to the backend
    public static void setTokenSent(boolean tokenSentStatus){
        SharedPreferences pref = MobilOnayApplication.getInstance().getSharedPreferences(
                "prefNameCredential", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("tokenSent", tokenSentStatus);
        editor.commit();
    }
    //endregion

    //region IsFirstTime
    public static void markNotFirstTime() {
        // Writes to ShortCutPrefs rather than the credential file, and no method here sets the
        // flag back to true.
        SharedPreferences pref = MobilOnayApplication.getInstance().getSharedPreferences(
                "ShortCutPrefs", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("isFirstTime", false);
        editor.commit();
    }

    public static boolean isFirstTime(){
        SharedPreferences pref = MobilOnayApplication.getInstance().getSharedPreferences(
                "ShortCutPrefs", Context.MODE_PRIVATE);
        // True on a fresh install or after the app's data is cleared, until markNotFirstTime runs.
        return pref.getBoolean("isFirstTime", true);

    }
    //endregion
    //endregion
}
