/*
 * Declares the operations for setting, clearing and reading a server principal, a temporary server
 * principal and a client principal. It also declares queries over which principals are logged in
 * and how many there are.
 */
package jetbrains.mps.webr.userManagement.runtime;

import java.io.Serializable;
import java.util.Set;

import javax.servlet.http.HttpSession;

public interface PrincipalManager {
  String getClientPrincipalName();

  String getClientPrincipalValue();

  void setServerPrincipal(Object principal);

  void setTemporaryServerPrincipal(Object principal);

  Object unsetTemporaryServerPrincipal();

  void unsetServerPrincipal();

  void unsetServerPrincipal(HttpSession session);

  void setClientPrincipal(Object cookie);

  boolean isLoggedIn();

  boolean isLoggedIn(Serializable principalRaw);

  int getLoggedInCount();

  Object getClientPrincipal();

  Object getPrincipal();

  Serializable getPrincipalRaw(HttpSession session);

  Set<Serializable> getLoggedInPrincipals();
}
