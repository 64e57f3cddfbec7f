/*
 * Wraps the app's shared-preferences file: each getter reads its setting straight from storage,
 * and each setter writes with an immediate synchronous commit. The private fields only hold the
 * last value read and are never used on their own. The class also switches a three-button tab bar:
 * it records the active tab in Helper's static flags, disables and whitens that tab's button, and
 * re-enables the other two.
 */
package com.soltania.twilio.dto;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.widget.Button;

import com.soltania.twilio.helper.Helper;

public class DataSPref {
    private boolean invalidLogin;
    private boolean updateCompanies;
    private boolean firstTime;
    private boolean login;
    private String url;
    private String username;
    private String password;
    private String mainUrlCompanies;
    private String phoneNum;

    /**
     * One editor is created per instance and shared by every setter; each setter commits right
     * after its put, so no change is left pending.
     */
    SharedPreferences sharedPref;
    SharedPreferences.Editor editor;

    //constructor
    public DataSPref (Context context) {

        // Mode 0 is Context.MODE_PRIVATE, so only this app can read the file.
        sharedPref = context.getSharedPreferences("Twilio", 0);
        editor = sharedPref.edit();
    }

    public String getPhoneNum() {
        phoneNum = sharedPref.getString("phoneNum", "");
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        editor.putString("phoneNum", phoneNum).commit();
    }

    /**
     * The companies URL is stored under the key mainUrl, not under its field name.
     */
    public String getMainUrlCompanies() {
        mainUrlCompanies = sharedPref.getString("mainUrl", "");
        return mainUrlCompanies;
    }

    public void setMainUrlCompanies(String mainUrlCompanies) {
        this.editor.putString("mainUrl", mainUrlCompanies);
        this.editor.commit();
    }

    public boolean isInvalidLogin() {
        invalidLogin = sharedPref.getBoolean("invalidLogin", false);
        return invalidLogin;
    }

    public void setInvalidLogin(boolean invalidLogin) {
        this.editor.putBoolean("invalidLogin", invalidLogin);
        this.editor.commit();
    }

    /**
     * Defaults differ by flag: updateCompanies, firstTime and login read as true when never set,
     * while invalidLogin reads as false.
     */
    public boolean isUpdateCompanies() {
        updateCompanies = sharedPref.getBoolean("updateCompanies", true);
        return updateCompanies;
    }

    public void setUpdateCompanies(boolean updateCompanies) {
        this.editor.putBoolean("updateCompanies", updateCompanies);
        this.editor.commit();
    }

    public boolean isFirstTime() {
        firstTime = sharedPref.getBoolean("firstTime", true);
        return firstTime;
    }

    public void setFirstTime(boolean firstTime) {
        this.editor.putBoolean("firstTime", firstTime);
        this.editor.commit();
    }

    public boolean isLogin() {
        login = sharedPref.getBoolean("login", true);
        return login;
    }

    public void setLogin(boolean login) {
        this.editor.putBoolean("login", login);
        this.editor.commit();
    }

    /**
     * The URL is stored under the key baseUrl.
     */
    public String getUrl() {
        url = sharedPref.getString("baseUrl", "");
        return url;
    }

    public void setUrl(String url) {
        this.editor.putString("baseUrl", url);
        this.editor.commit();
    }

    public String getUsername() {
        username = sharedPref.getString("username", "");
        return username;
    }

    public void setUsername(String username) {
        this.editor.putString("username", username);
        this.editor.commit();
    }

    public String getPassword() {
        password = sharedPref.getString("password", "");
        return password;
    }

    public void setPassword(String password) {
        this.editor.putString("password", password);
        this.editor.commit();
    }

    /*********************************
    ************  for Tab ********
    ********************************/
    public void setForDialer(Button btnTabSetting, Button btnTabDialer, Button btnTabReport){

        // Marks the dialer as the only active tab in Helper's flags, then disables its button so
        // it cannot be pressed again. The other two buttons are enabled and their background
        // resources cleared, while the dialer's own background is left as it is.
        Helper.dialerBool = true;
        Helper.reportBool = false;
        Helper.settingBool = false;

        if(Helper.dialerBool) {
            btnTabDialer.setEnabled(false);
        }

        // Only the active button's text is set to white; this method does not touch the text color
        // of the other buttons.
        btnTabDialer.setTextColor(ColorStateList.valueOf(Color.WHITE));

        btnTabReport.setEnabled(true);
        btnTabReport.setBackgroundResource(0);

        btnTabSetting.setEnabled(true);
        btnTabSetting.setBackgroundResource(0);

        Helper.dialerBool = true;
    }

    /**
     * Same pattern for the report tab: its button is disabled and given white text, and the dialer
     * and settings buttons are enabled with cleared backgrounds.
     */
    public void setForReport(Button btnTabSetting, Button btnTabDialer, Button btnTabReport){

        Helper.dialerBool = false;
        Helper.reportBool = true;
        Helper.settingBool = false;

        if(Helper.reportBool) {
            btnTabReport.setEnabled(false);
        }

        btnTabReport.setTextColor(ColorStateList.valueOf(Color.WHITE));
        btnTabDialer.setEnabled(true);
        btnTabDialer.setBackgroundResource(0);

        btnTabSetting.setEnabled(true);
        btnTabSetting.setBackgroundResource(0);

    }

    /**
     * Same pattern for the settings tab, which becomes the only flag set to true.
     */
    public void setForSetting(Button btnTabSetting, Button btnTabDialer, Button btnTabReport){

        Helper.dialerBool = false;
        Helper.reportBool = false;
        Helper.settingBool = true;

        if(Helper.settingBool) {
            btnTabSetting.setEnabled(false);
        }

        btnTabSetting.setTextColor(ColorStateList.valueOf(Color.WHITE));
        btnTabDialer.setEnabled(true);
        btnTabDialer.setBackgroundResource(0);

        btnTabReport.setEnabled(true);
        btnTabReport.setBackgroundResource(0);

    }


}
