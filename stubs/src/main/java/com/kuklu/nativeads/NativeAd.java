// Stand-in for the KuKlu native ads SDK: a loaded native ad's texts.
package com.kuklu.nativeads;

import android.view.View;

public class NativeAd {
    public String getTitle() {
        return null;
    }

    public String getText() {
        return null;
    }

    public String getCallToAction() {
        return null;
    }

    /** Hands the rendered view to the SDK for impressions and clicks. */
    public void prepare(View view) {
    }

    public void destroy() {
    }
}
