/*
 * Looks up a two-letter country code from the network country, then the SIM country, then the
 * default locale. It saves the first non-empty one, upper-cased, under "location_country" in the
 * AdPolicy preferences, and start() does the whole lookup before returning.
 */
package com.fast.ads.internal.request;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.fast.ads.external.policy.AdPolicy;

import java.util.Locale;

/**
 * Works out the device's country (network, then SIM, then locale) and stores it as the location
 * that LocationInfoBean reads.
 */
public class LocationRequest {
    private final Context context;

    private LocationRequest(Context context) {
        this.context = context.getApplicationContext();
    }

    public static LocationRequest get(Context context) {
        return new LocationRequest(context);
    }

    public void start() {
        String country = null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            country = tm.getNetworkCountryIso();
            if (TextUtils.isEmpty(country))
                country = tm.getSimCountryIso();
        }
        if (TextUtils.isEmpty(country))
            country = Locale.getDefault().getCountry();
        // When all three sources are empty, nothing is written and any country stored earlier
        // stays.
        if (!TextUtils.isEmpty(country))
            AdPolicy.prefs(context).edit().putString("location_country", country.toUpperCase(Locale.US)).commit();
    }
}
