package com.torteren.antivirus.security.smanager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list view that the app manager's layout names.
 */
public class AnimListView extends ListView {

    public AnimListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
