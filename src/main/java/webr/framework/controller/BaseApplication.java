package webr.framework.controller;

import javax.servlet.ServletContext;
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

  private static <T> void set(ThreadLocal<T> holder, T value) {
    if (value == null) {
      holder.remove();
    } else {
      holder.set(value);
    }
  }
}
