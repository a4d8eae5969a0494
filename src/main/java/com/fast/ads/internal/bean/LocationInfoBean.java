package com.fast.ads.internal.bean;

import android.content.Context;

import com.fast.ads.external.policy.AdPolicy;

import java.util.Locale;

/** The location that LocationRequest stored. */
public class LocationInfoBean {
    private final Context context;

    public LocationInfoBean(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The stored country code, or "" before LocationRequest ran. */
    public String getLocation() {
        return AdPolicy.prefs(context).getString("location_country", "");
    }

    /** The stored country code, else the locale's. */
    public String getCountry() {
        String country = getLocation();
        return country.isEmpty() ? Locale.getDefault().getCountry() : country;
    }
}
