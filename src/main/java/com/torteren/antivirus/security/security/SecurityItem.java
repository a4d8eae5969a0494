/*
 * Holds what one security check shows: an int level, title, summary, detail and advice text, a
 * label, a checked flag, an untyped data payload and a click listener. Every field is set and read
 * through plain accessors with no checks, so any value, null included, is stored as given.
 */
package com.torteren.antivirus.security.security;

import android.view.View;

public class SecurityItem {
    private int level;
    private String title;
    private String summary;
    private String detail;
    private String advice;
    private boolean checked;
    private String label;
    /**
     * Untyped payload; a reader has to cast it back to the type that was passed to setData.
     */
    private Object data;
    /**
     * Only stored and returned here; nothing in this class calls it.
     */
    private View.OnClickListener clickListener;

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setAdvice(String advice) {
        this.advice = advice;
    }
}
