package com.fast.ads.internal.db;

/**
 * One entry of a placement's waterfall: the placement (position), the ad partner and the ad type.
 */
public class GgclBean {
    public int position;
    public int partner;
    public int type;

    public GgclBean(int position, int partner, int type) {
        this.position = position;
        this.partner = partner;
        this.type = type;
    }
}
