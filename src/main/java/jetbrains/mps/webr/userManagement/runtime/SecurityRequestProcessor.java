/*
 * Checks each request before it reaches its controller. It decides which URIs it covers, tries to
 * establish a principal, and returns a forbidden or redirect action, a subclass's custom response,
 * or null. processRequest first applies an Authorization header, then lets through requests that
 * are allowed without login. After that it tries, in order, an existing login, a principal
 * remembered by the client, and a guest principal. Subclasses supply the guest principal and may
 * override basic authentication, persistent file access and the custom response. Every successful
 * login stores the principal in the principalManager bean and runs the securityNavigator's
 * on-login action.
 */
package jetbrains.mps.webr.userManagement.runtime;

import com.jetbrains.teamsys.dnq.database.TransientStoreUtil;

import java.util.Map;

import jetbrains.exodus.database.TransientStoreSession;
import jetbrains.mps.baseLanguage.closures.runtime.Wrappers;
import jetbrains.mps.baseLanguage.closures.runtime._FunctionTypes;
import jetbrains.mps.webr.runtime.requestProcessor.ResponseFactory;
import jetbrains.mps.webr.runtime.requestProcessor.WindowManager;
import jetbrains.mps.webr.runtime.templateComponent.ActionController;
import jetbrains.mps.webr.runtime.templateComponent.ActionFactory;
import jetbrains.mps.webr.runtime.templateComponent.ActionFactoryContainer;
import jetbrains.mps.webr.runtime.templateComponent.RootTemplateController;
import jetbrains.mps.webr.runtime.templateComponent.RootTemplateControllerContainer;
import jetbrains.mps.webr.runtime.templateComponent.TemplateActionController;
import jetbrains.mps.webr.runtime.url.RequestUri;
import jetbrains.springframework.configuration.runtime.ServiceLocator;
import jetbrains.teamsys.dnq.runtime.txn._Txn;
import jetbrains.teamsys.dnq.runtime.util.DnqUtils;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import webr.framework.controller.BaseApplication;
import webr.framework.controller.ControllerOperations;
import webr.framework.controller.requestProcessor.RequestProcessor;
import webr.framework.runtime.response.ResponseAction;

public abstract class SecurityRequestProcessor implements RequestProcessor {
  private static String AUTHORIZATION = "Authorization";
  private static String BASIC = "Basic ";

  protected static Log log = LogFactory.getLog(SecurityRequestProcessor.class);

  /**
   * Returned as is by getDependentRequestProcessors, and stays null until
   * setDependentRequestProcessors is called.
   */
  private Map<RequestProcessor, String> dependentRequestProcessors;

  /**
   * Checks the first URI element against the action factories, the reserved names _events, rest
   * and _persistent (case-insensitive), and the root templates. The || chain stops at the first
   * match, so later bean lookups are skipped once one succeeds.
   */
  @Override
  public boolean isApplicable(RequestUri requestUri) {
    String controller = requestUri.getElement(0);
    boolean result = false;

    result = result || ((ActionFactoryContainer) ServiceLocator.getBean("actionFactoryContainer")).containsFactory(controller);
    result = result || "_events".equalsIgnoreCase(controller);
    result = result || "rest".equalsIgnoreCase(controller);
    result = result || "_persistent".equalsIgnoreCase(controller);
    result = result || ((RootTemplateControllerContainer) ServiceLocator.getBean("rootTemplateControllerContainer")).containsTemplate(controller);

    return result;
  }

  @Override
  public Map<RequestProcessor, String> getDependentRequestProcessors() {
    return dependentRequestProcessors;
  }

  public void setDependentRequestProcessors(Map<RequestProcessor, String> precedingRequestProcessors) {
    this.dependentRequestProcessors = precedingRequestProcessors;
  }

  @Override
  public ResponseAction processRequest(final RequestUri requestUri) {
    // A successful basic login sets the server principal, so the isLoggedIn check further down
    // sees it. The boolean result is discarded here.
    if (BaseApplication.getRequest().getHeader(AUTHORIZATION) != null) {
      tryBasicAuthentication(BaseApplication.getRequest().getHeader(AUTHORIZATION));
    }

    // Requests that may proceed without a login return null here, before the client-info, guest
    // and redirect logic below runs.
    if (requestToLogin(requestUri)) {
      return null;
    }

    // The order of the short-circuit matters. Client info is tried only if nobody is logged in,
    // and guest login only if that also fails. Each successful attempt sets the principal as a
    // side effect.
    final boolean principalNotFound = !((PrincipalManager)ServiceLocator.getBean("principalManager")).isLoggedIn() && !loginUsingClientInfo() && !loginAsGuest();
    ResponseAction responseAction;

    String controllerName = requestUri.getElement(0);
    // _persistent requests are handled before principalNotFound is consulted, so they never
    // redirect to login. They get a forbidden response only when allowPersistentFileAccess returns
    // false, and null otherwise.
    if ("_persistent".equalsIgnoreCase(controllerName)) {
      responseAction = !allowPersistentFileAccess(requestUri) ? 
        ResponseFactory.getInstance().getForbiddenResponse("You have no access to requested file.") :
        (ResponseAction) null;
    } else if ("rest".equalsIgnoreCase(controllerName)) {
      // rest requests get null even when no principal was found.
      responseAction = null;
    } else if (principalNotFound) {
      // No principal was found by any route, so the securityNavigator supplies the redirect to
      // login.
      responseAction = ((SecurityNavigator) ServiceLocator.getBean("securityNavigator")).getRedirectToLoginAction();
    } else {
      responseAction = getCustomResponse(requestUri);
    }
    return responseAction;
  }

  /**
   * Subclass hook, reached only when a principal exists and the controller is neither _persistent
   * nor rest. The default null adds no response.
   */
  public ResponseAction getCustomResponse(RequestUri requestUri) {
    return null;
  }

  /**
   * The default allows every _persistent file. A subclass that returns false makes processRequest
   * answer with the forbidden response.
   */
  public boolean allowPersistentFileAccess(RequestUri requestUri) {
    return true;
  }

  /**
   * Returns true when the request may go on without a login. For _events, the window's controller
   * or the heart-beat event decides. For other names, a root template's getAllowAnonymous decides,
   * an action factory is always allowed, and an unknown name is refused.
   */
  private boolean requestToLogin(RequestUri requestUri) {
    String name = requestUri.getElement(0);

    boolean allowWithoutLogin;
    if ("_events".equalsIgnoreCase(name)) {
      // _events allowance depends of window state
      allowWithoutLogin = false;
      WindowManager windowManager = WindowManager.getWindowManager();
      String windowId = windowManager.getRequestWindowId();
      // Without a window id, the event stays disallowed.
      if (windowId != null) {
        ActionController actionController = windowManager.getActionController(windowId);
        // Because of the else-if, the heart beat is allowed only when the window's controller is
        // not a TemplateActionController, including when it is null.
        if (actionController instanceof TemplateActionController) {
          allowWithoutLogin = ((TemplateActionController) actionController).allowAnonymous();
        } else if ("_heart_beat".equals(ControllerOperations.getEventName())) {
          // heart_beat is allowed without login
          allowWithoutLogin = true;
        }
      }
    } else {
      RootTemplateController templateController = ((RootTemplateControllerContainer) ServiceLocator.getBean("rootTemplateControllerContainer")).getRootTemplateController(name);

      if (templateController == null) {
        // no template: the name may belong to an action factory
        ActionFactory action = ((ActionFactoryContainer) ServiceLocator.getBean("actionFactoryContainer")).getFactory(name);
        if (action != null) {
          // try to restore the remembered client principal if not logged in yet
          if (!((PrincipalManager)ServiceLocator.getBean("principalManager")).isLoggedIn()) {
            // The result is ignored, so the factory request is allowed whether or not a remembered
            // principal was found.
            loginUsingClientInfo();
          }
          return true;
        } else {
          return false;
        }
      } else {
        allowWithoutLogin = templateController.getAllowAnonymous();
      }
    }

    return allowWithoutLogin;
  }

  /**
   * Handles only headers that begin with "Basic ". The text after that prefix is decoded and split
   * at the first colon, so "user:pa:ss" gives username "user" and password "pa:ss". Other headers,
   * and decoded text without a colon, return false.
   */
  private boolean tryBasicAuthentication(String headerValue) {
    if (headerValue.startsWith(BASIC)) {
      String authString = headerValue.substring(BASIC.length());
      String decoded = DecodeUtil.decode(authString);

      int semicolonIndex = decoded.indexOf(":");
      if (semicolonIndex >= 0) {
        String username = decoded.substring(0, semicolonIndex);
        String password = decoded.substring(semicolonIndex + 1);

        // innerTransaction is true only when no session was open beforehand. Only then does the
        // finally block commit or abort, which leaves any outer session to its owner.
        boolean innerTransaction = DnqUtils.getCurrentTransientSession() == null;
        TransientStoreSession transientSession = DnqUtils.beginTransientSession();
        // Starts as true and is cleared only when the try body finishes without returning, so an
        // exception leads to abort and plain completion leads to commit.
        boolean wasException = true;
        try {
          Object serverPrincipal = doBasicAuthentication(username, password);
          DnqUtils.getCurrentTransientSession().flush();
          if (serverPrincipal != null) {
            ((PrincipalManager)ServiceLocator.getBean("principalManager")).setServerPrincipal(serverPrincipal);
            if (log.isDebugEnabled()) {
              log.debug("Logged in using basic authentification");
            }
            boolean action = ((SecurityNavigator) ServiceLocator.getBean("securityNavigator")).doOnLoginAction();
            return action;
          }
          wasException = false;
        } finally {
          if (innerTransaction && transientSession.isOpened()) {
            if (wasException) {
              transientSession.abort();
            } else {
              transientSession.commit();
            }
          }
        }
      }
    }
    return false;
  }

  /**
   * Runs doGetGuestPrincipal inside a _Txn.eval block and flushes the current session before
   * returning the result. A null result makes loginAsGuest fail.
   */
  public Object getGuestPrincipal() {
    return _Txn.<Object>eval(new _FunctionTypes._return_P0_E0<Object>() {
      @Override
      public Object invoke() {
        Object guest = doGetGuestPrincipal();
        DnqUtils.getCurrentTransientSession().flush();
        return guest;
      }
    });
  }

  /**
   * Supplied by the subclass. Returning null turns off guest login, so principalNotFound can
   * become true.
   */
  protected abstract Object doGetGuestPrincipal();

  /**
   * The default rejects all basic credentials. A subclass returns a principal to accept them.
   */
  protected Object doBasicAuthentication(String username, String password) {
    return null;
  }

  /**
   * The principal is fetched inside a _Txn.run block, and any exception is logged and leaves it
   * null. The session is then aborted, so the lookup persists nothing. The Wrappers holder carries
   * the value out, because the anonymous class can only capture final locals.
   */
  private boolean loginUsingClientInfo() {
    final Wrappers._T<Object> clientUserPrincipal = new Wrappers._T(null);
    _Txn.run(new _FunctionTypes._void_P0_E0() {
      @Override
      public void invoke() {
        try {
          clientUserPrincipal.value = ((PrincipalManager)ServiceLocator.getBean("principalManager")).getClientPrincipal();
        } catch (Exception e) {
          if (log.isErrorEnabled()) {
            log.error("Can't restore user principal from client", e);
          }
        }
        TransientStoreUtil.abort(DnqUtils.getCurrentTransientSession());
      }
    });

    if (clientUserPrincipal.value != null) {
      ((PrincipalManager)ServiceLocator.getBean("principalManager")).setServerPrincipal(clientUserPrincipal.value);
      if (log.isDebugEnabled()) {
        log.debug("Logged in using remembered principal");
      }
      return ((SecurityNavigator) ServiceLocator.getBean("securityNavigator")).doOnLoginAction();
    }

    return false;
  }

  /**
   * Returns false when no guest principal exists. Otherwise it sets the guest as the server
   * principal and returns the result of the on-login action.
   */
  private boolean loginAsGuest() {
    Object guestPrincipal = getGuestPrincipal();
    if (guestPrincipal == null) {
      return false;
    }

    ((PrincipalManager)ServiceLocator.getBean("principalManager")).setServerPrincipal(guestPrincipal);
    if (log.isDebugEnabled()) {
      log.debug("Logged in as guest");
    }
    return ((SecurityNavigator) ServiceLocator.getBean("securityNavigator")).doOnLoginAction();
  }
}
