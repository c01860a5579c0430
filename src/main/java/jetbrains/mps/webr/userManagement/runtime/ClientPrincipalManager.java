/*
 * Converts a principal to and from the string stored in a client cookie.
 */
package jetbrains.mps.webr.userManagement.runtime;

public interface ClientPrincipalManager {
  public String toCookieString(Object principal);
  public Object fromCookieString(String string);
}
