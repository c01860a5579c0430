package jetbrains.mps.webr.runtime.util;

import javax.servlet.http.HttpServletRequest;
import webr.framework.controller.BaseApplication;

/**
 * Reads the browser from the User-Agent header of the request being processed.
 */
public final class UserAgentUtil {
  private UserAgentUtil() {
  }

  public static UserBrowser getUserBrowser() {
    HttpServletRequest request = BaseApplication.getRequest();
    String agent = request == null ? null : request.getHeader("User-Agent");
    return agent != null && (agent.contains("MSIE") || agent.contains("Trident/")) ? UserBrowser.INTERNET_EXPLORER : UserBrowser.OTHER;
  }
}
