package webr.framework.controller;

import javax.servlet.GenericServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Told by the main servlet around its init, around each request it processes and around its destroy.
 */
public interface ServletListener {
  void beforeServletInit(GenericServlet servlet);

  void afterServletInit();

  void startRequestProcessing(HttpServletRequest request, HttpServletResponse response, GenericServlet servlet);

  void finishRequestProcessing();

  void beforeServletDestroy(GenericServlet servlet);

  void afterServleDestroy();
}
