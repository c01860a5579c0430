/*
 * Redirects to login and first records where the user was going. For GET requests it saves the
 * full request URL, query string included, with the SecurityNavigator. It then answers with a
 * redirect to the HTML URI of the configured login template.
 */
package jetbrains.mps.webr.userManagement.runtime;

import javax.servlet.http.HttpServletRequest;

import jetbrains.mps.webr.runtime.requestProcessor.ResponseFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import webr.framework.controller.BaseApplication;
import webr.framework.runtime.response.ResponseAction;
import webr.framework.url.UrlUtil;

public class TemplateRedirectAction implements RedirectAction {

  protected static Log log = LogFactory.getLog(TemplateRedirectAction.class);

  /**
   * Set through setLoginTemplate. doRedirect passes it to UrlUtil.getHtmlTemplateUri with an empty
   * second argument.
   */
  private String myLoginTemplate;

  public TemplateRedirectAction() {
  }

  @Override
  public ResponseAction doRedirect(SecurityNavigator navigator) {
    saveAfterLoginUrl(navigator);
    String loginTemplate = UrlUtil.getHtmlTemplateUri(getLoginTemplate(), "");
    return ResponseFactory.getInstance().getRedirectResponse(loginTemplate);
  }

  private void saveAfterLoginUrl(SecurityNavigator navigator) {
    HttpServletRequest request = BaseApplication.getRequest();
    // Other methods are redirected without a saved URL. For example, GET /issues?id=5 is saved as
    // the request URL followed by "?id=5", while a null or empty query adds no '?'.
    if (request.getMethod().equalsIgnoreCase("GET")) {
      StringBuffer requestURL = request.getRequestURL();
      if (isNotEmpty(request.getQueryString())) {
        requestURL.append('?').append(request.getQueryString());
      }
      if (log.isDebugEnabled()) {
        log.debug("Saved requested url: " + requestURL.toString());
      }

      navigator.saveRequestedUrl(requestURL.toString());
    }
  }

  public String getLoginTemplate() {
    return myLoginTemplate;
  }

  public void setLoginTemplate(String value) {
    myLoginTemplate = value;
  }

  public static boolean isNotEmpty(String value) {
    return value != null && value.length() > 0;
  }
}
