/*
 * Declares an empty class; instances carry no data beyond their type.
 */
package com.torteren.antivirus.security.common.a;

public class EmptyHolderSix {
}
