/*
 * Keeps principals in plain fields rather than the session or cookies, so one server principal and
 * one client principal are shared by every caller of an instance. The temporary principal is a
 * single per-thread slot rather than a stack. The queries about sessions return fixed answers:
 * false, zero and null.
 */
package jetbrains.mps.webr.userManagement.runtime;

import java.io.Serializable;
import java.util.Set;

import javax.servlet.http.HttpSession;

public class PrincipalManagerTestImpl implements PrincipalManager {
  private Object userPrincipal;
  private Object clientUserPrincipal;

  private ThreadLocal<Object> temporaryServerPrincipal = new ThreadLocal<Object>();

  public void setServerPrincipal(Object userPrincipal) {
    this.userPrincipal = userPrincipal;
  }

  public void unsetServerPrincipal() {
    this.userPrincipal = null;
  }

  public String getClientPrincipalName() {
    return null;
  }

  public String getClientPrincipalValue() {
    return null;
  }

  public boolean isLoggedIn() {
    // Counts as logged in only when a server principal is set; temporary principals do not count.
    return userPrincipal != null;
  }

  public Object getPrincipal() {
    // A temporary principal set on this thread hides the shared one.
    if (temporaryServerPrincipal.get() != null) {
      return temporaryServerPrincipal.get();
    }
    return userPrincipal;
  }

  public void setClientPrincipal(Object userPrincipal) {
    this.clientUserPrincipal = userPrincipal;
  }

  public Object getClientPrincipal() {
    return clientUserPrincipal;
  }

  public Object unsetTemporaryServerPrincipal() {
    // Clears the slot without restoring any earlier temporary principal, since only one is kept,
    // and returns the shared principal.
    temporaryServerPrincipal.set(null);
    return userPrincipal;
  }

  public void setTemporaryServerPrincipal(Object userPrincipal) {
    temporaryServerPrincipal.set(userPrincipal);
  }

  @Override
  public void unsetServerPrincipal(HttpSession session) {

  }

  @Override
  public boolean isLoggedIn(Serializable principalRaw) {
    return false;
  }

  @Override
  public int getLoggedInCount() {
    return 0;
  }

  @Override
  public java.io.Serializable getPrincipalRaw(HttpSession session) {
    return null;
  }

  @Override
  public Set<Serializable> getLoggedInPrincipals() {
    return null;
  }
}
