package com.torteren.antivirus.security.junk.model;

import java.util.ArrayList;
import java.util.List;

/** A row that is cleaned by deleting its list of files/folders. */
public class JunkFileList extends BaseJunk {
    private final List<String> files = new ArrayList<String>();

    public List<String> getFiles() {
        return files;
    }

    public List<String> getPaths() {
        return files;
    }
}
