package com.torteren.antivirus.security.smanager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that plays its layout animation when it gets its rows.
 */
public class AnimListView extends ListView {

    public AnimListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        scheduleLayoutAnimation();
    }
}
