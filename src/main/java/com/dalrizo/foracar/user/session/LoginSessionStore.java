package com.dalrizo.foracar.user.session;

import com.dalrizo.foracar.appcommon.utils.SharedPreferencesHelper;

/**
 * Login session store.
 */
public class LoginSessionStore {
    /**
     * The singleton instance.
     */
    private static LoginSessionStore instance = null;


    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static synchronized LoginSessionStore getInstance() {
        if (instance == null) {
            // Created lazily; synchronized keeps two threads from each creating an instance on
            // first use.
            instance = new LoginSessionStore();
        }
        return instance;
    }

    /**
     * Saves the user id.
     *
     * @param uid the user id
     */
    public void saveUserId(String uid){
        SharedPreferencesHelper.getInstance().saveData("userId",uid);
    }

    /**
     * Saves the login status.
     *
     * @param status the login status
     */
    public void saveLoginStatus(boolean status){
        // Stored under "login_status", the key isLoggedIn reads and clearLoginData removes.
        SharedPreferencesHelper.getInstance().saveData("login_status",status);
    }

    /**
     * Saves the last login cell phone number.
     *
     * @param cell the cell phone number
     */
    public void saveLastLoginCell(String cell){
        SharedPreferencesHelper.getInstance().saveData("last_login_cell",cell);
    }

    /**
     * Reads the saved login status.
     *
     * @return boolean boolean
     */
    public boolean isLoggedIn(){
        // Defaults to false when nothing is stored, so a fresh install reads as logged out.
        return (boolean)SharedPreferencesHelper.getInstance().getData("login_status",false);
    }

    /**
     * Reads the last login cell phone number.
     *
     * @return String
     */
    public String getLastLoginCell(){
        // Defaults to an empty string, never null, when no cell has been saved.
        return (String)SharedPreferencesHelper.getInstance().getData("last_login_cell","");
    }

    /**
     * 清除登录数据.
     */
    public void clearLoginData(){
        // Removes the password flags, the login status and the user id, but keeps
        // "last_login_cell", so the last number stays available after logout.
        SharedPreferencesHelper.getInstance().removeData("needSetLoginPassword");
        SharedPreferencesHelper.getInstance().removeData("needSetPayPassword");
        SharedPreferencesHelper.getInstance().removeData("login_status");
        SharedPreferencesHelper.getInstance().removeData("userId");
    }
}
