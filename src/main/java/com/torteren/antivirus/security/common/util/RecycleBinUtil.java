package com.torteren.antivirus.security.common.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/** The recycle bin: a folder of the app's files where the cleaner keeps copies of user files. */
public final class RecycleBinUtil {
    static final String BIN_DIR = "recycle_bin";
    private static final String[] USER_TYPES = {"jpg", "jpeg", "png", "gif", "bmp", "webp", "mp4", "3gp",
            "mkv", "avi", "mp3", "m4a", "wav", "ogg", "amr", "pdf", "doc", "docx", "xls", "xlsx", "ppt",
            "pptx", "txt", "zip", "rar"};

    /** True for a user file (photo, video, audio, document, archive) that is not in the bin yet. */
    public static boolean isRecyclable(String path) {
        String p = path.toLowerCase(Locale.US);
        if (p.contains("/" + BIN_DIR + "/"))
            return false;
        for (String type : USER_TYPES) {
            if (p.endsWith("." + type))
                return true;
        }
        return false;
    }

    /** Copies the file into the bin (a name taken there gets a time prefix); false on failure. */
    public static boolean moveToRecycleBin(Context context, String path) {
        File src = new File(path);
        File dir = new File(context.getFilesDir(), BIN_DIR);
        dir.mkdirs();
        File dst = new File(dir, src.getName());
        if (dst.exists())
            dst = new File(dir, System.currentTimeMillis() + "_" + src.getName());
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);
            byte[] buf = new byte[64 * 1024];
            int n;
            while ((n = in.read(buf)) > 0)
                out.write(buf, 0, n);
            return true;
        } catch (Exception e) {
            dst.delete();
            return false;
        } finally {
            try {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            } catch (Exception e) {
            }
        }
    }
}
