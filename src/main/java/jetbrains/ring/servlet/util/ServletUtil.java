package jetbrains.ring.servlet.util;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

public final class ServletUtil {
  private ServletUtil() {
  }

  /**
   * The path of the request inside the web application: servlet path plus path info.
   */
  public static String getPath(HttpServletRequest req) {
    if (req == null) {
      return "/";
    }
    String servletPath = req.getServletPath();
    String pathInfo = req.getPathInfo();
    String path = (servletPath == null ? "" : servletPath) + (pathInfo == null ? "" : pathInfo);
    return path.isEmpty() ? "/" : path;
  }

  /**
   * Paths into the private folders of the web application or out of it are never served.
   */
  public static boolean isForbidden(String path) {
    String p = path.toUpperCase(Locale.ROOT);
    return p.startsWith("/WEB-INF") || p.startsWith("/META-INF") || p.contains("/../") || p.endsWith("/..");
  }
}
