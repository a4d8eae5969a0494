/*
 * Builds an ordered list of GgclBean entries for a placement number, each carrying that placement
 * plus two more ints. The second argument takes only the values 1, 2, 3, 4, 11 and 14, all of
 * which are partner codes that AdUnitIdProvider switches on. Each call returns a new list. A
 * placement outside the listed cases gets an empty list, never null.
 */
package com.fast.ads.external.config;

import com.fast.ads.internal.db.GgclBean;

import java.util.ArrayList;

public class PlacementBeanFactory {

    public static ArrayList<GgclBean> buildPlacementBeans(int placement) {
        ArrayList<GgclBean> ggclBeans = new ArrayList<GgclBean>();
        // Placements 1, 2, 3, 12 and 6, 9, 10 build identical six-entry lists. In these lists only
        // the entry with 11 has 1 as its third argument, and all the others have 3.
        switch (placement) {
            case 1:
            case 2:
            case 3:
            case 12: {
                ggclBeans.add(new GgclBean(placement, 2, 3));
                ggclBeans.add(new GgclBean(placement, 3, 3));
                ggclBeans.add(new GgclBean(placement, 11, 1));
                ggclBeans.add(new GgclBean(placement, 14, 3));
                ggclBeans.add(new GgclBean(placement, 4, 3));
                ggclBeans.add(new GgclBean(placement, 1, 3));
                break;
            }
            // Drops the entries with 2 and 3, leaving four beans: (4, 11, 1), (4, 14, 3), (4, 4,
            // 3) and (4, 1, 3).
            case 4: {
                ggclBeans.add(new GgclBean(placement, 11, 1));
                ggclBeans.add(new GgclBean(placement, 14, 3));
                ggclBeans.add(new GgclBean(placement, 4, 3));
                ggclBeans.add(new GgclBean(placement, 1, 3));
                break;
            }
            // Same six second-argument values in the same order as placement 1, but every third
            // argument is 4.
            case 5:
            case 11:
            case 13:
            case 15: {
                ggclBeans.add(new GgclBean(placement, 2, 4));
                ggclBeans.add(new GgclBean(placement, 3, 4));
                ggclBeans.add(new GgclBean(placement, 11, 4));
                ggclBeans.add(new GgclBean(placement, 14, 4));
                ggclBeans.add(new GgclBean(placement, 4, 4));
                ggclBeans.add(new GgclBean(placement, 1, 4));
                break;
            }
            case 6:
            case 9:
            case 10: {
                ggclBeans.add(new GgclBean(placement, 2, 3));
                ggclBeans.add(new GgclBean(placement, 3, 3));
                ggclBeans.add(new GgclBean(placement, 11, 1));
                ggclBeans.add(new GgclBean(placement, 14, 3));
                ggclBeans.add(new GgclBean(placement, 4, 3));
                ggclBeans.add(new GgclBean(placement, 1, 3));
                break;
            }
            // Four entries: 2 stays first, but there is no entry with 3 or 11.
            case 14: {
                ggclBeans.add(new GgclBean(placement, 2, 3));
                ggclBeans.add(new GgclBean(placement, 14, 3));
                ggclBeans.add(new GgclBean(placement, 4, 3));
                ggclBeans.add(new GgclBean(placement, 1, 3));
                break;
            }
        }
        // Insertion order is kept. Placements such as 0, 7 or 8 match no case and return the empty
        // list.
        return ggclBeans;
    }

}
