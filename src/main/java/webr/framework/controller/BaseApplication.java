package webr.framework.controller;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import javax.servlet.ServletContext;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Holds, per thread, the request being processed and the servlet context (web application) that the
 * thread works for. Filters and servlets set them when a request or an initialization starts and
 * clear them when it ends.
 */
public class BaseApplication {
  private static final ThreadLocal<HttpServletRequest> REQUEST = new ThreadLocal<HttpServletRequest>();
  private static final ThreadLocal<HttpServletResponse> RESPONSE = new ThreadLocal<HttpServletResponse>();
  private static final ThreadLocal<ServletContext> SERVLET_CONTEXT = new ThreadLocal<ServletContext>();
  private static final ThreadLocal<Long> START_REQUEST_PROCESSING_TIME = new ThreadLocal<Long>();

  protected BaseApplication() {
  }

  public static HttpServletRequest getRequest() {
    return REQUEST.get();
  }

  public static void setRequest(HttpServletRequest request) {
    set(REQUEST, request);
  }

  public static HttpServletResponse getResponse() {
    return RESPONSE.get();
  }

  public static void setResponse(HttpServletResponse response) {
    set(RESPONSE, response);
  }

  public static ServletContext getServletContext() {
    return SERVLET_CONTEXT.get();
  }

  public static void setServletContext(ServletContext servletContext) {
    set(SERVLET_CONTEXT, servletContext);
  }

  public static Long getStartRequestProcessingTime() {
    return START_REQUEST_PROCESSING_TIME.get();
  }

  public static void setStartRequestProcessingTime(Long time) {
    set(START_REQUEST_PROCESSING_TIME, time);
  }

  public static boolean isInsideRequestProcessing() {
    return getRequest() != null;
  }

  /**
   * The path under which the web application is served, e.g. "" or "/tracker".
   */
  public static String getFullContextPath(HttpServletRequest request) {
    return request.getContextPath();
  }

  public static String getFullContextPath() {
    return getFullContextPath(getRequest());
  }

  public static Object getSessionField(String name) {
    HttpServletRequest request = getRequest();
    HttpSession session = request == null ? null : request.getSession(false);
    return session == null ? null : session.getAttribute(name);
  }

  public static void setSessionField(String name, Object value) {
    HttpServletRequest request = getRequest();
    if (request == null) {
      throw new IllegalStateException("No request is being processed in this thread");
    }
    if (value == null) {
      HttpSession session = request.getSession(false);
      if (session != null) {
        session.removeAttribute(name);
      }
    } else {
      request.getSession(true).setAttribute(name, value);
    }
  }

  /**
   * The fields of a session, as setSessionField wrote them. Throws IllegalStateException for a
   * session that was invalidated.
   */
  public static Map<String, Serializable> getSessionBean(HttpSession session) {
    Map<String, Serializable> fields = new HashMap<String, Serializable>();
    for (String name : Collections.list(session.getAttributeNames())) {
      Object value = session.getAttribute(name);
      if (value instanceof Serializable) {
        fields.put(name, (Serializable) value);
      }
    }
    return fields;
  }

  /**
   * The value of the request's cookie of that name, or null. Cookie values are text, so only
   * java.lang.String is asked for.
   */
  public static Object getCookieField(String name, String className) {
    Cookie[] cookies = getRequest().getCookies();
    if (cookies != null) {
      for (Cookie cookie : cookies) {
        if (cookie.getName().equals(name)) {
          return cookie.getValue();
        }
      }
    }
    return null;
  }

  /**
   * Sends a cookie of that name for the whole application; a null value removes it, a null domain
   * keeps it with the host that the request named.
   */
  public static void setCookieField(String name, String value, String domainPattern) {
    Cookie cookie = new Cookie(name, value);
    String path = getRequest().getContextPath();
    cookie.setPath(path.isEmpty() ? "/" : path);
    if (domainPattern != null) {
      cookie.setDomain(domainPattern);
    }
    if (value == null) {
      cookie.setMaxAge(0);
    }
    getResponse().addCookie(cookie);
  }

  private static <T> void set(ThreadLocal<T> holder, T value) {
    if (value == null) {
      holder.remove();
    } else {
      holder.set(value);
    }
  }
}
