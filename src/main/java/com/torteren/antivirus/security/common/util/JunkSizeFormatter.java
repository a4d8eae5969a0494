package com.torteren.antivirus.security.common.util;

import android.content.Context;
import android.text.format.Formatter;

import com.torteren.antivirus.security.junk.model.JunkCategory;
import com.torteren.antivirus.security.junk.model.JunkGroupInfo;

public final class JunkSizeFormatter {
    /** The size of all rows of the category, e.g. "1.5 MB"; the current text when detached. */
    public static String format(JunkCategory category, String currentText, Context context) {
        if (context == null)
            return currentText;
        return Formatter.formatFileSize(context, ((JunkGroupInfo) category.getData()).totalSize);
    }
}
