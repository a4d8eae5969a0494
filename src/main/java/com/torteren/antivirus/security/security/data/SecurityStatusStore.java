/*
 * Stores one int security status in the "config" preferences under "key_security_status" through
 * AppUtils, and reads it back with 0 passed as the default for when nothing was saved.
 */
package com.torteren.antivirus.security.security.data;

import android.content.Context;

import com.torteren.antivirus.security.common.util.AppUtils;

public class SecurityStatusStore {

    public static void setSecurityStatus(Context context, int status){
        AppUtils.putPref(context, "config", "key_security_status", status);
    }

    public static  int getSecurityStatus(Context context){
        return (int)AppUtils.getPref(context, "config", "key_security_status"
                ,Integer.class,0);
    }
}
