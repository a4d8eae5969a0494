package com.fast.ads.internal.network.core;

import com.fast.ads.internal.db.GgclBean;

/**
 * What one loader of a waterfall needs: the placement, partner and type of its entry and the
 * partner's ad unit id for it.
 */
public class AdConfig {
    /** Ad types of a waterfall entry: 2 a banner, 4 a full-screen ad, any other a native ad. */
    public static final int TYPE_BANNER = 2;
    public static final int TYPE_FULL_SCREEN = 4;

    private final int placement;
    private final int partner;
    private final int type;
    private final String placementId;

    public AdConfig(GgclBean bean, String placementId) {
        this.placement = bean.position;
        this.partner = bean.partner;
        this.type = bean.type;
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public int getPlacement() {
        return placement;
    }

    public int getPartner() {
        return partner;
    }

    public int getType() {
        return type;
    }
}
