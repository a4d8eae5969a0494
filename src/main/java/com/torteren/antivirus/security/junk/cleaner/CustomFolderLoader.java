/*
 * Reads the user's custom junk folders, stored as a JSON array string in shared preferences, into
 * a list of JunkCategoryInfo beans. Each JSON object's keys are copied onto bean fields whose
 * names differ from the keys, so those bean fields here carry folder settings, not their usual
 * meaning.
 */
package com.torteren.antivirus.security.junk.cleaner;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.torteren.antivirus.security.junk.bean.JunkCategoryInfo;
import com.torteren.antivirus.security.main.NewSecurityApplication;

import java.util.ArrayList;

import org.json.JSONArray;

public final class CustomFolderLoader {
    public static ArrayList loadCustomFolders(Context context) {
        ArrayList list = new ArrayList();
        SharedPreferences sp = null;
            // The context must be an Activity or a Service: an Activity reads the application's
            // preferences object, while a Service opens the named preferences file directly.
            if (context instanceof Activity) {
                sp = ((NewSecurityApplication) ((Activity) context).getApplication()).getPreferences();
            } else if (context instanceof Service) {
                sp = context.getSharedPreferences("com.cougarmobi.preferences", Context.MODE_PRIVATE);
            }
        String customFoldersJson = sp.getString("jsonCustomfolders", "[]");
        // An absent key and an empty stored array both give "[]" and return an empty list without
        // parsing.
        if (!customFoldersJson.equals("[]")) {
            try {
                JSONArray customFolders = new JSONArray(customFoldersJson);
                for (int i = 0; i < customFolders.length(); i++) {
                    JunkCategoryInfo junkCategoryInfo = new JunkCategoryInfo();
                    junkCategoryInfo.summary = customFolders.getJSONObject(i).optString("desc");
                    junkCategoryInfo.title = customFolders.getJSONObject(i).optString("path");
                    junkCategoryInfo.checked = customFolders.getJSONObject(i).optBoolean("isDir");
                    junkCategoryInfo.expandable = customFolders.getJSONObject(i).optBoolean("isAllFiletypes");
                    junkCategoryInfo.locked = customFolders.getJSONObject(i).optBoolean("isCustomtypes");
                    junkCategoryInfo.showIcon = customFolders.getJSONObject(i).optBoolean("isFilesonly");
                    junkCategoryInfo.systemApp = customFolders.getJSONObject(i).optBoolean("isFilesAndSubs");
                    junkCategoryInfo.recommended = customFolders.getJSONObject(i).optBoolean("isFilesAndSubsAll");
                    // opt returns null for a missing key, so entries without typeslist leave
                    // children unset; blank type strings are dropped, so ["apk",""] becomes a
                    // one-item list.
                    if (customFolders.getJSONObject(i).opt("typeslist") != null) {
                        JSONArray typesList = (JSONArray) customFolders.getJSONObject(i).get("typeslist");
                        ArrayList types = new ArrayList();
                        for (int j = 0; j < typesList.length(); j++) {
                            if (!TextUtils.isEmpty(typesList.optString(j))) {
                                types.add(typesList.optString(j));
                            }
                        }
                        junkCategoryInfo.children = types;
                    }
                    list.add(junkCategoryInfo);
                }
            } catch (Exception e) {
                // Any parse or cast failure stops the loop, but entries already added stay in the
                // returned list; for example, a bad third object still returns the first two.
                e.printStackTrace();
            }
        }
        return list;
    }
}
