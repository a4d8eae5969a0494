package com.torteren.antivirus.security.junk.model;

/** A row that is cleaned by its item's own path(s). */
public class JunkCacheEntry extends BaseJunk {
}
