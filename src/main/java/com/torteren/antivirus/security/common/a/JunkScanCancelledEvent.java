/*
 * Declares an empty final class; instances carry no data beyond their type.
 */
package com.torteren.antivirus.security.common.a;

public final class JunkScanCancelledEvent {
}
