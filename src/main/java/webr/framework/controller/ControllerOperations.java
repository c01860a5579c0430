package webr.framework.controller;

import jetbrains.mps.webr.runtime.requestProcessor.ResponseFactory;
import webr.framework.runtime.response.ResponseAction;

/**
 * Operations that the controllers of the pages call while answering a request.
 */
public class ControllerOperations {
  public static ResponseAction getRedirectResponseAction(String url) {
    return ResponseFactory.getInstance().getRedirectResponse(url);
  }

  /**
   * The name of the page event that the request sends (parameter "event_"), or null.
   */
  public static String getEventName() {
    return BaseApplication.getRequest().getParameter("event_");
  }
}
