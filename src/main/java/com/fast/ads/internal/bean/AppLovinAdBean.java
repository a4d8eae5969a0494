package com.fast.ads.internal.bean;

/**
 * One native ad parsed from the AppLovin reply.
 */
public class AppLovinAdBean {
    public String mainImageUrl;
    public String iconUrl;
    public String videoUrl;
    public String headline;
    public String mainText;
    public String ctaText;
    public String rating;
    public String actionUrl;
    public String impressionTracker;
    public String completionTracker;
}
