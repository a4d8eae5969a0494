package com.torteren.antivirus.security.junk.bean;

/** A node of junk found for the cleaner; it carries no data of its own yet. */
public class JunkItemNode {
}
