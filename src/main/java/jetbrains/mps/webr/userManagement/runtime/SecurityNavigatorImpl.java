/*
 * Drives login and logout through the principal manager bean that the ServiceLocator returns for
 * "principalManager". Login sets the server principal, puts the principal in the cookie only when
 * remember is true, and runs the optional on-login action. Logout invalidates the session, clears
 * both principals, then stores the URLs to return to. The after-login and after-logout URLs are
 * read from session fields and fall back to the application root when unset. Redirecting to the
 * login page is delegated to the RedirectAction, which must be set before getRedirectToLoginAction
 * is called.
 */
package jetbrains.mps.webr.userManagement.runtime;

import javax.servlet.http.HttpSession;

import jetbrains.mps.webr.runtime.requestProcessor.ResponseFactory;
import jetbrains.springframework.configuration.runtime.ServiceLocator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import webr.framework.controller.BaseApplication;
import webr.framework.runtime.response.ResponseAction;
import webr.framework.url.UrlUtil;

public class SecurityNavigatorImpl implements SecurityNavigator{
  protected static Log log = LogFactory.getLog(SecurityNavigatorImpl.class);

  /**
   * Session field names that hold the URLs to return to after login and after logout;
   * setRequestedUrlParameterName can replace the login one.
   */
  private String loginRedirectUrlParameterName = SecurityNavigatorImpl.class.getName() + "__LOGIN_REDIRECT_URL__";
  private String logoutRedirectUrlParameterName = SecurityNavigatorImpl.class.getName() + "__LOGOUT_REDIRECT_URL__";


  private RedirectAction redirectAction;

  private Runnable onLoginAction;

  @Override
  public ResponseAction getRedirectToLoginAction() {
    return redirectAction.doRedirect(this);
  }

  @Override
  public ResponseAction getLoginResponseAction(Object principal, boolean remember) {
    // Login runs first so the redirect happens with the principal already in place. The target is
    // the URL saved in the session, or the root URI.
    login(principal, remember);

    String url = getAfterLoginUrl();
    if (log.isDebugEnabled()) log.debug("Response: redirect after login to " + url);
    return ResponseFactory.getInstance().getRedirectResponse(url);
  }

  @Override
  public ResponseAction getLogoutResponseAction() {
    return ResponseFactory.getInstance().getRedirectResponse(getAfterLogoutUrl());
  }

  @Override
  public boolean doOnLoginAction() {
    if (log.isDebugEnabled()) log.debug("Do on login");
    if (onLoginAction != null) {
      if (log.isDebugEnabled()) log.debug("Execute on login action");
      try {
        // Any Throwable from the action, errors included, undoes the login by clearing the server
        // principal, and the method then reports false.
        onLoginAction.run();
      } catch (Throwable t) {
        if (log.isErrorEnabled()) log.error("On login action failed, unsetting server principal", t);
        PrincipalManager principalManager = (PrincipalManager) ServiceLocator.getBean("principalManager");
        principalManager.unsetServerPrincipal();
        return false;
      }
    }

    return true;
  }

  @Override
  public void saveRequestedUrl(String url) {
    BaseApplication.setSessionField(loginRedirectUrlParameterName, url);
  }

  @Override
  public void saveRedirectUrl(String url) {
    BaseApplication.setSessionField(logoutRedirectUrlParameterName, url);
  }

  @Override
  public String getAfterLoginUrl() {
    // retrive the saved request from the session
    String requestedUrl = (String) BaseApplication.getSessionField(loginRedirectUrlParameterName);
    // A saved URL is not removed when it is read, so later calls return it again until it is
    // overwritten.
    if (requestedUrl != null) {
      if (log.isDebugEnabled()) log.debug("Found previously requested login URL");
    } else { // requested url is empty
      if (log.isDebugEnabled()) log.debug("Not found previously requested logout URL, go to default URL");
      requestedUrl = UrlUtil.getRootURI();
    }
    return requestedUrl;
  }

  @Override
  public String getAfterLogoutUrl() {
    // retrive the saved request from the session
    String requestedUrl = (String) BaseApplication.getSessionField(logoutRedirectUrlParameterName);
    // The root URI is the fallback when no logout URL was saved in this session.
    if (requestedUrl != null) {
      if (log.isDebugEnabled()) log.debug("Found previously requested logout URL");
    } else { // requested url is empty
      if (log.isDebugEnabled()) log.debug("Not found previously requested logout URL, go to default URL");
      requestedUrl = UrlUtil.getRootURI();
    }
    return requestedUrl;
  }


  @Override
  public void login(Object principal, boolean remember) {
    PrincipalManager principalManager = (PrincipalManager) ServiceLocator.getBean("principalManager");

    principalManager.setServerPrincipal(principal);
    // Only a remembered login stores the principal for the client cookie; otherwise null is
    // passed.
    principalManager.setClientPrincipal((remember ? principal : null));

    if (log.isDebugEnabled()) log.debug("Logged in using explicit principal");
    // The result is not checked here; on failure doOnLoginAction has already cleared the server
    // principal.
    doOnLoginAction();
  }


  @Override
  @Deprecated
  public void logout(String url) {
    logout(url, null);
  }

  @Override
  public void logout(String url, String redirect) {
    HttpSession session = BaseApplication.getRequest().getSession();
    if (session != null) {
      // Invalidating drops everything stored in the current session before the principals are
      // cleared and the URLs are saved.
      session.invalidate();
    }
    PrincipalManager principalManager = (PrincipalManager) ServiceLocator.getBean("principalManager");
    principalManager.unsetServerPrincipal();
    principalManager.setClientPrincipal(null);

    // The URLs are saved after invalidation; saving them before it would discard them along with
    // the old session's attributes.
    saveRequestedUrl(url);
    saveRedirectUrl(redirect);
    if (log.isDebugEnabled()) log.debug("Saved requested url: " + url);

    if (log.isDebugEnabled()) log.debug("Logged out");
  }

  public void setOnLoginAction(Runnable onLoginAction) {
    this.onLoginAction = onLoginAction;
  }

  public void setRedirectAction(RedirectAction action) {
    this.redirectAction = action;
  }

  @Override
  public String getLoginTemplate() {
    String template = null;
    // Returns null unless the redirect action is a TemplateRedirectAction, including when none has
    // been set.
    if (redirectAction instanceof TemplateRedirectAction) {
      template = ((TemplateRedirectAction) redirectAction).getLoginTemplate();
    }

    return template;
  }

  @Deprecated
  public void setRequestedUrlParameterName(String requestedUrlParameterName) {
    // Changes only the login URL's session field name; the logout field name stays fixed.
    this.loginRedirectUrlParameterName = requestedUrlParameterName;
  }
}
