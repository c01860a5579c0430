/*
 * Tracks who is logged in. The server principal lives in session fields under principalName and
 * loggedInName, and a per-thread stack can override it temporarily. A client principal is written
 * to a cookie as the string the ClientPrincipalManager produces. A shared map counts how many
 * sessions have set each principal value and is guarded by synchronizing on the map itself.
 * setServerPrincipal increments that count and unsetServerPrincipal decrements it, so the two must
 * be paired for the counts to stay right. setClientPrincipalManager must be called before any
 * cookie method is used.
 */
package jetbrains.mps.webr.userManagement.runtime;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpSession;

import jetbrains.mps.internal.collections.runtime.ListSequence;
import jetbrains.mps.internal.collections.runtime.MapSequence;
import jetbrains.mps.internal.collections.runtime.SetSequence;
import jetbrains.mps.webr.runtime.util.DomainUtil;

import webr.framework.controller.BaseApplication;

/**
 * Principal manages: loggedin, logedOut, current User
 */
public class PrincipalManagerImpl implements PrincipalManager {

  private String principalName = PrincipalManagerImpl.class.getName() + ".__PRINCIPAL__";

  private String loggedInName = PrincipalManagerImpl.class.getName() + ".__LOGGED_IN__";


  private ClientPrincipalManager clientPrincipalManager;


  /**
   * Per-thread stack of temporary principals whose first element is the override in effect;
   * setTemporaryServerPrincipal pushes onto it and unsetTemporaryServerPrincipal pops it.
   */
  private final ThreadLocal<LinkedList<Object>> temporaryServerPrincipal = new ThreadLocal<LinkedList<Object>>();

  /**
   * Number of sessions logged in per principal. A key is removed when its count falls to zero, so
   * the map's size is the number of distinct logged-in principals.
   */
  private final Map<Serializable, Integer> principals = MapSequence.fromMap(new HashMap<Serializable, Integer>());

  public void setPrincipalName(String principalName) {
    this.principalName = principalName;
  }

  public void setLoggedInName(String loggedInName) {
    this.loggedInName = loggedInName;
  }

  public void setClientPrincipalManager(ClientPrincipalManager clientPrincipalManager) {
    this.clientPrincipalManager = clientPrincipalManager;
  }

  @Override
  public int getLoggedInCount() {
    synchronized (principals) {
      return MapSequence.fromMap(principals).count();
    }
  }

  @Override
  public void setServerPrincipal(Object principal) {
    // getPrincipal returns this thread's temporary override first if one is set, so the comparison
    // may be against that override rather than the session value.
    Object logedInPrincipal = getPrincipal();
    if (logedInPrincipal != null) {
      if (logedInPrincipal.equals(principal)) {
        return;
      }
      // Drops the old principal's count by one before the new principal is stored, so the session
      // counts toward just the new one.
      unsetServerPrincipal();
    }

    BaseApplication.setSessionField(principalName, principal);
    BaseApplication.setSessionField(loggedInName, true);

    synchronized (principals) {
      // The key is read back from what the session now holds under principalName. For example, a
      // count of 1 becomes 2 when a second session logs in with an equal principal.
      Serializable _principal = getPrincipalRaw();
      if (MapSequence.fromMap(principals).containsKey(_principal)) {
        int online = MapSequence.fromMap(principals).get(_principal);
        online += 1;

        MapSequence.fromMap(principals).put(_principal, online);
      } else {
        MapSequence.fromMap(principals).put(_principal, 1);
      }
    }
  }

  @Override
  public void unsetServerPrincipal() {
    // The decrement runs first, while the session still holds the principal that getPrincipalRaw
    // reads; clearing the fields first would find null and leave the count unchanged.
    removePrincipal(getPrincipalRaw());

    BaseApplication.setSessionField(principalName, null);
    BaseApplication.setSessionField(loggedInName, null);
  }

  @Override
  public void unsetServerPrincipal(HttpSession session) {
    // Only the count changes here; the given session's fields are left as they are.
    removePrincipal(getPrincipalRaw(session));
  }

  private void removePrincipal(Serializable principal) {
    if (principal == null) {
      return;
    }
    synchronized (principals) {
      if (MapSequence.fromMap(principals).containsKey(principal)) {
        int online = MapSequence.fromMap(principals).get(principal);
        online -= 1;

        // For example, a count of 2 drops to 1 and is kept, while a count of 1 drops to 0 and the
        // key is removed, so isLoggedIn(raw) turns false. Principals that are not in the map are
        // ignored.
        if (online == 0) {
          MapSequence.fromMap(principals).removeKey(principal);
        } else {
          MapSequence.fromMap(principals).put(principal, online);
        }
      }
    }
  }

  @Override
  public boolean isLoggedIn() {
    // Reads only this session's flag, so temporary overrides and the shared counts play no part.
    return Boolean.TRUE.equals(BaseApplication.getSessionField(loggedInName));
  }

  @Override
  public boolean isLoggedIn(Serializable principalRaw) {
    synchronized (principals) {
      return SetSequence.fromSet(MapSequence.fromMap(principals).keySet()).contains(principalRaw);
    }
  }

  @Override
  public Set<Serializable> getLoggedInPrincipals() {
    synchronized (principals) {
      // Returns a copy of the keys taken under the lock, so callers can iterate over it without
      // holding the lock.
      return SetSequence.fromSetWithValues(new HashSet<Serializable>(), MapSequence.fromMap(principals).keySet());
    }
  }

  @Override
  public Object getPrincipal() {
    List<Object> tmp = temporaryServerPrincipal.get();
    // A temporary principal set on this thread takes precedence over the session value.
    if (ListSequence.fromList(tmp).isNotEmpty()) {
      return ListSequence.fromList(tmp).first();
    }
    return BaseApplication.getSessionField(principalName);
  }

  private Serializable getPrincipalRaw() {
    return getPrincipalRaw(BaseApplication.getRequest().getSession());
  }

  @Override
  public Serializable getPrincipalRaw(HttpSession session) {
    Map<String, Serializable> map = null;
    // An IllegalStateException from reading the session bean is swallowed and treated as no
    // principal, so the method returns null.
    try {
      map = BaseApplication.getSessionBean(session);
    } catch (IllegalStateException e) {
    }

    return map == null ? null : map.get(principalName);
  }


  @Override
  public void setClientPrincipal(Object userPrincipal) {
    String cookieValue = getClientPrincipalValue(userPrincipal);

    String localDomain = BaseApplication.getRequest().getServerName();
    // The cookie is scoped to the domain pattern that DomainUtil derives from the request's server
    // name.
    String domainPattern = DomainUtil.getDomainPattern(localDomain);
    BaseApplication.setCookieField(principalName, cookieValue, domainPattern);
  }

  @Override
  public Object getClientPrincipal() {
    String cookieValue = (String) BaseApplication.getCookieField(principalName, String.class.getName());
    return clientPrincipalManager.fromCookieString(cookieValue);
  }

  @Override
  public String getClientPrincipalValue() {
    // Serializes the effective principal, including any temporary override, through the
    // ClientPrincipalManager.
    return getClientPrincipalValue(getPrincipal());
  }

  @Override
  public String getClientPrincipalName() {
    return principalName;
  }

  private String getClientPrincipalValue(Object userPrincipal) {
    return clientPrincipalManager.toCookieString(userPrincipal);
  }

  @Override
  public void setTemporaryServerPrincipal(Object userPrincipal) {
    LinkedList<Object> list = temporaryServerPrincipal.get();
    if (list == null) {
      list = new LinkedList<Object>();
      temporaryServerPrincipal.set(list);
    }
    // addFirst makes the newest override the head, so nested calls stack: after setting A and then
    // B, getPrincipal returns B until B is unset.
    list.addFirst(userPrincipal);
  }

  @Override
  public Object unsetTemporaryServerPrincipal() {
    LinkedList<Object> list = temporaryServerPrincipal.get();
    if (list == null) {
      return null;
    }
    // On a list that exists but is empty, removeFirst throws NoSuchElementException, so each unset
    // must follow a matching set on the same thread.
    list.removeFirst();
    // Returns the principal now in effect: the next override down, or the session principal once
    // the stack is empty. For example, after setting A and then B, one unset returns A and a
    // second returns the session value.
    Object prev = list.peek();
    if (prev != null) {
      return prev;
    }
    return BaseApplication.getSessionField(principalName);
  }
}
