package com.torteren.antivirus.security.junk.model;

/**
 * A row of the junk list: its data (a JunkItem, or a JunkGroupInfo for a category) and whether it
 * is checked for cleaning. Item and data are the same object.
 */
public class BaseJunk {
    protected Object data;
    protected boolean checked;

    public Object getData() {
        return data;
    }

    public Object getItem() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setItem(Object item) {
        this.data = item;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
