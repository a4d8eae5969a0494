/*
 * Turns two int fields of a GgclBean into the id string for an ad request. partner picks a
 * per-partner table and position picks the entry in it. Each table is a switch that leaves the
 * result null for positions it does not list. Partner codes 0, 8, 12 and 13 go to methods that
 * always return null, as does any code outside the eleven cases. Positions 7 and 8 appear in no
 * table, so they resolve to null for every partner. Within a table several positions often share
 * one id.
 */
package com.fast.ads.external.config;

import com.fast.ads.internal.db.GgclBean;

public class AdUnitIdProvider {
    /**
     * Returns the ad unit id of the bean's partner for the bean's position, or null if there is none.
     */
    public static String getAdUnitId(GgclBean ggclBean) {
        String adUnitId;
        // A null result means there is no id for this partner and position. Example: partner 11
        // with position 14 goes to getMoPubUnitId and returns its fourth id, which is the same one
        // position 4 gets.
        switch (ggclBean.partner) {
            case 3:
                adUnitId = getAdMobUnitId(ggclBean);
                break;
            case 2:
                adUnitId = getFacebookPlacementId(ggclBean);
                break;
            case 9:
                adUnitId = getAdMobBackupUnitId(ggclBean);
                break;
            case 11:
                adUnitId = getMoPubUnitId(ggclBean);
                break;
            case 1:
                adUnitId = getKuKluSlotId(ggclBean);
                break;
            case 12:
                adUnitId = getPartnerTwelveId(ggclBean);
                break;
            case 13:
                adUnitId = getPartnerThirteenId(ggclBean);
                break;
            case 0:
                adUnitId = getPartnerZeroId(ggclBean);
                break;
            case 8:
                adUnitId = getPartnerEightId(ggclBean);
                break;
            case 4:
                adUnitId = getPlacementName(ggclBean);
                break;
            case 14:
                adUnitId = getPartnerFourteenId(ggclBean);
                break;
            // Partner codes 5, 6, 7 and 10, and any code below 0 or above 14, land here.
            default:
                adUnitId = null;
        }
        return adUnitId;
    }

    /**
     * Covers positions 1 to 6 and 9 to 15 with three shared ids. The 4, 6, 9, 10 group matches the
     * partner-1 and partner-4 tables. The other positions are split here: 1, 2, 3, 12 and 14 share
     * one id, and 5, 11, 13 and 15 share another.
     */
    private static String getPartnerFourteenId(GgclBean ggclBean) {
        String adUnitId = null;
        switch (ggclBean.position) {
            case 1:
            case 2:
            case 3:
            case 12:
            case 14:
                adUnitId = "YOUR_AD_UNIT_ID_1";
                break;

            case 4:
            case 6:
            case 9:
            case 10:
                adUnitId = "YOUR_AD_UNIT_ID_2";
                break;

            case 5:
            case 11:
            case 13:
            case 15:
                adUnitId = "YOUR_AD_UNIT_ID_3";
                break;

            default:
                adUnitId = null;

        }
        return adUnitId;
    }

    /**
     * Always returns null, so partner 0 never yields an id and the bean is not read.
     */
    private static String getPartnerZeroId(GgclBean ggcl) {
        return null;
    }

    /**
     * Uses two ids only: 4, 6, 9 and 10 take the second and every other listed position takes the
     * first. With no default, an unlisted position keeps the initial null.
     */
    private static String getKuKluSlotId(GgclBean ggcl) {
        String adUnitId = null;
        switch (ggcl.position) {
            case 1:
            case 2:
            case 3:
            case 5:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15: {
                adUnitId = "YOUR_SLOT_ID_1";
                break;
            }
            case 4:
            case 6:
            case 9:
            case 10: {
                adUnitId = "YOUR_SLOT_ID_2";
                break;
            }
        }
        return adUnitId;
    }

    /**
     * Nine distinct ids over thirteen positions, reused across positions. Position 4 returns the
     * same id as 2, position 10 the same id as 3, and 6, 9 and 14 share one.
     */
    private static String getFacebookPlacementId(GgclBean ggcl) {
        String adUnitId = null;
        switch (ggcl.position) {
            case 1: {
                adUnitId = "YOUR_FACEBOOK_PLACEMENT_ID_1";
                break;
            }
            case 2: {
                adUnitId = "YOUR_FACEBOOK_PLACEMENT_ID_2";
                break;
            }
            case 3: {
                adUnitId = "YOUR_FACEBOOK_PLACEMENT_ID_3";
                break;
            }
            case 4: {
                adUnitId = "YOUR_FACEBOOK_PLACEMENT_ID_2";
                break;
            }
            case 5: {
                adUnitId = "YOUR_FACEBOOK_PLACEMENT_ID_4";
                break;
            }
            case 6:
            case 9:
            case 14: {
                adUnitId = "YOUR_FACEBOOK_PLACEMENT_ID_5";
                break;
            }
            case 10: {
                adUnitId = "YOUR_FACEBOOK_PLACEMENT_ID_3";
                break;
            }
            case 11: {
                adUnitId = "YOUR_FACEBOOK_PLACEMENT_ID_6";
                break;
            }
            case 12: {
                adUnitId = "YOUR_FACEBOOK_PLACEMENT_ID_7";
                break;
            }
            case 13: {
                adUnitId = "YOUR_FACEBOOK_PLACEMENT_ID_8";
                break;
            }
            case 15: {
                adUnitId = "YOUR_FACEBOOK_PLACEMENT_ID_9";
                break;
            }
        }
        return adUnitId;
    }

    /**
     * Position 4 has no case here and returns null. Positions 5, 11, 13 and 15 share one id, and 6
     * and 14 share another.
     */
    private static String getAdMobUnitId(GgclBean ggcl) {
        String adUnitId = null;
        switch (ggcl.position) {
            case 1: {
                adUnitId = "YOUR_ADMOB_UNIT_ID_1";
                break;
            }
            case 2: {
                adUnitId = "YOUR_ADMOB_UNIT_ID_2";
                break;
            }
            case 3: {
                adUnitId = "YOUR_ADMOB_UNIT_ID_3";
                break;
            }
            case 5:
            case 11:
            case 13:
            case 15: {
                adUnitId = "YOUR_ADMOB_UNIT_ID_4";
                break;
            }
            case 6:
            case 14: {
                adUnitId = "YOUR_ADMOB_UNIT_ID_5";
                break;
            }
            case 9: {
                adUnitId = "YOUR_ADMOB_UNIT_ID_6";
                break;
            }
            case 10: {
                adUnitId = "YOUR_ADMOB_UNIT_ID_7";
                break;
            }
            case 12: {
                adUnitId = "YOUR_ADMOB_UNIT_ID_8";
                break;
            }

        }
        return adUnitId;
    }

    /**
     * Same grouping as the partner-1 table: 4, 6, 9 and 10 share one name, and the remaining
     * listed positions share the other.
     */
    private static String getPlacementName(GgclBean ggcl) {
        String adUnitId = null;
        switch (ggcl.position) {
            case 1:
            case 2:
            case 3:
            case 5:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15: {
                adUnitId = "YOUR_PLACEMENT_NAME_1";
                break;
            }
            case 4:
            case 6:
            case 9:
            case 10: {
                adUnitId = "YOUR_PLACEMENT_NAME_2";
                break;
            }

        }
        return adUnitId;
    }


    /**
     * Always returns null, so partner 8 never yields an id.
     */
    private static String getPartnerEightId(GgclBean ggcl) {
        return null;
    }

    /**
     * Wherever this table and the partner-3 table both list a position, they return the same
     * string. This one lists fewer: positions 4, 11, 13 and 15 fall through to null, and 5 has a
     * case of its own.
     */
    private static String getAdMobBackupUnitId(GgclBean ggcl) {
        String adUnitId = null;
        switch (ggcl.position) {
            case 1: {
                adUnitId = "YOUR_ADMOB_UNIT_ID_1";
                break;
            }
            case 2: {
                adUnitId = "YOUR_ADMOB_UNIT_ID_2";
                break;
            }
            case 3: {
                adUnitId = "YOUR_ADMOB_UNIT_ID_3";
                break;
            }
            case 5: {
                adUnitId = "YOUR_ADMOB_UNIT_ID_4";
                break;
            }
            case 6:
            case 14: {
                adUnitId = "YOUR_ADMOB_UNIT_ID_5";
                break;
            }
            case 9: {
                adUnitId = "YOUR_ADMOB_UNIT_ID_6";
                break;
            }
            case 10: {
                adUnitId = "YOUR_ADMOB_UNIT_ID_7";
                break;
            }
            case 12: {
                adUnitId = "YOUR_ADMOB_UNIT_ID_8";
                break;
            }

        }
        return adUnitId;
    }

    /**
     * Covers every position from 1 to 6 and from 9 to 15 with ten ids. Positions 4 and 14 share
     * one id, and 11, 13 and 15 share another.
     */
    private static String getMoPubUnitId(GgclBean ggcl) {
        String adUnitId = null;
        switch (ggcl.position) {
            case 1: {
                adUnitId = "YOUR_MOBILE_AD_UNIT_ID_1";
                break;
            }
            case 2: {
                adUnitId = "YOUR_MOBILE_AD_UNIT_ID_2";
                break;
            }
            case 3: {
                adUnitId = "YOUR_MOBILE_AD_UNIT_ID_3";
                break;
            }
            case 4:
            case 14: {
                adUnitId = "YOUR_MOBILE_AD_UNIT_ID_4";
                break;
            }
            case 5: {
                adUnitId = "YOUR_MOBILE_AD_UNIT_ID_5";
                break;
            }
            case 6: {
                adUnitId = "YOUR_MOBILE_AD_UNIT_ID_6";
                break;
            }
            case 9: {
                adUnitId = "YOUR_MOBILE_AD_UNIT_ID_7";
                break;
            }
            case 10: {
                adUnitId = "YOUR_MOBILE_AD_UNIT_ID_8";
                break;
            }
            case 11:
            case 13:
            case 15: {
                adUnitId = "YOUR_MOBILE_AD_UNIT_ID_9";
                break;
            }
            case 12: {
                adUnitId = "YOUR_MOBILE_AD_UNIT_ID_10";
                break;
            }

        }
        return adUnitId;
    }

    /**
     * Always returns null, like the partner-13 method below.
     */
    private static String getPartnerTwelveId(GgclBean ggcl) {
        return null;
    }

    private static String getPartnerThirteenId(GgclBean ggcl) {
        return null;
    }

}
