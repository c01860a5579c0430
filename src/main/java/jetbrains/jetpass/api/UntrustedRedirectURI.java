/*
 * Read-only record of a redirect URI, where it was tried from, and when.
 */
package jetbrains.jetpass.api;

import java.util.Calendar;

public interface UntrustedRedirectURI {
    String getRedirectURI();
    String getTriedFrom();
    Calendar getTriedAt();
}
