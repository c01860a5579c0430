/*
 * Builds ResponseAction objects that write a response later: each factory method captures its
 * argument and touches the HttpServletResponse only when doAction is called. getInstance always
 * returns one shared instance. isXMLHttpRequest reads the current request through BaseApplication
 * and is false when there is no request or when the header is missing or has another value.
 */
package jetbrains.mps.webr.runtime.requestProcessor;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import webr.framework.controller.BaseApplication;
import webr.framework.runtime.response.ResponseAction;

/**
 * Makes the response actions of the pages: redirects, basic-auth challenges, forbidden and not-found answers.
 */
public class ResponseFactory {
  private static final ResponseFactory INSTANCE = new ResponseFactory();

  public static ResponseFactory getInstance() {
    return INSTANCE;
  }

  /**
   * Whether the request being processed was sent by a script (X-Requested-With: XMLHttpRequest).
   */
  public static boolean isXMLHttpRequest() {
    HttpServletRequest request = BaseApplication.getRequest();
    return request != null && "XMLHttpRequest".equals(request.getHeader("X-Requested-With"));
  }

  /**
   * The url is passed to sendRedirect as given, and the container resolves a relative url against
   * the request.
   */
  public ResponseAction getRedirectResponse(final String url) {
    return new ResponseAction() {
      public void doAction(HttpServletResponse response) throws java.io.IOException {
        response.sendRedirect(url);
      }
    };
  }

  public ResponseAction getAuthRequiredResponse(final String realm) {
    return new ResponseAction() {
      public void doAction(HttpServletResponse response) throws java.io.IOException {
        // The header must be set before sendError, because sendError commits the response. The
        // realm is inserted verbatim inside quotes: realm App gives the header Basic realm="App".
        response.setHeader("WWW-Authenticate", "Basic realm=\"" + realm + "\"");
        response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
      }
    };
  }

  public ResponseAction getForbiddenResponse(final String message) {
    return new ResponseAction() {
      public void doAction(HttpServletResponse response) throws java.io.IOException {
        // The message goes to the container's error page for the status; null sends the status
        // alone.
        response.sendError(HttpServletResponse.SC_FORBIDDEN, message);
      }
    };
  }

  public ResponseAction getNotFoundResponse(final String message) {
    return new ResponseAction() {
      public void doAction(HttpServletResponse response) throws java.io.IOException {
        response.sendError(HttpServletResponse.SC_NOT_FOUND, message);
      }
    };
  }
}
