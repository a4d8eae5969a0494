/*
 * Models one scanned entry, mostly as public or package-private fields read and written directly,
 * with getters and setters for a few. It is Serializable, so every non-transient field, including
 * extras, goes into the serialized form. Both clone and copy return a shallow field-by-field
 * duplicate from Object.clone.
 */
package com.torteren.antivirus.security.common.bean;

import java.io.Serializable;
import java.util.Map;

public class ScanItem implements Serializable, Cloneable {
    public int index;
    private int category;
    private float weight;
    public int kind;
    public String packageName;
    /**
     * 包路径
     */
    public String path = "";
    /**
     * 是否被选中
     */
    public boolean selected = false;
    /**
     * 是否被检查
     */
    boolean checked = false;
    /**
     * 是否被隐藏
     */
    boolean hidden = false;
    public boolean ignored = false;
    public boolean system = false;
    long timestamp;
    String title;
    /**
     * ICON路径
     */
    public String iconPath = null;
    public int level = 0;
    /**
     * Serialization succeeds only if this map and its contents are serializable; a copy shares
     * this same map with the item it was made from.
     */
    public Map extras = null;
    public int rank = 0;
    String sizeText = "0";
    String timeText = "0";
    String countText = "0";
    long sizeBytes = 0L;
    long cacheBytes = 0L;
    /**
     * 是否可以清理
     */
    boolean cleanable = false;
    /**
     * 组
     */
    int groupIndex = 0;
    long accessedAt = 0L;
    long createdAt = 0L;
    long modifiedAt = 0L;
    boolean whitelisted = false;
    /**
     * 应用名称
     */
    public String label = "";
    boolean expanded = false;
    boolean pinned = false;
    boolean visible = false;
    boolean locked = false;
    public long totalSize = 0L;
    public long usedSize = 0L;
    public long freeSize = 0L;
    public long minSize = 0L;
    public long maxSize = 0L;
    public long startTime = 0L;
    public long endTime = 0L;
    public long duration = 0L;
    public long delta = 0L;
    public int priority = 0;
    public boolean active = false;
    public String note = "";
    public int score = 0;


    @Override
    public Object clone() throws CloneNotSupportedException {
        // Delegates to copy, so it never throws despite the declared exception.
        return copy();
    }

    /**
     * Object.clone copies fields one by one, so strings and the extras map are shared between the
     * two items; mutating the copy's extras also changes the source's. Since the class implements
     * Cloneable, super.clone does not throw here, so the catch branch and a null result are not
     * reached for ScanItem or its subclasses.
     */
    public final ScanItem copy() {
        ScanItem result = null;

        try {
            result = (ScanItem) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return result;
    }

    public final int getKind() {
        return this.kind;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public final String getPath() {
        return this.path;
    }

    public final int getCategory() {
        return this.category;
    }


    public final void setWeight(float weight) {
        this.weight = weight;
    }


    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }


    public final void setTitle(String title) {
        this.title = title;
    }


    public final void setPath(String path) {
        this.path = path;
    }


    public final void setCategory(int category) {
        this.category = category;
    }
}
