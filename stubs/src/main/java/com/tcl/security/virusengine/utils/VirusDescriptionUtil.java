// Stand-in for the outside virus engine: maps description and suggestion codes to the engine's own
// string resources; the stand-in ships no such strings, so the lists are empty.
package com.tcl.security.virusengine.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class VirusDescriptionUtil {
    public static List<Integer> getDescriptionResList(Context context, String virusDescription) {
        return new ArrayList<Integer>();
    }

    public static List<Integer> getSuggestResList(int suggest) {
        return new ArrayList<Integer>();
    }
}
