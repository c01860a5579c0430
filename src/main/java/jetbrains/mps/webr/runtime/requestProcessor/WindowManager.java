package jetbrains.mps.webr.runtime.requestProcessor;

import javax.servlet.http.HttpServletRequest;
import jetbrains.mps.webr.runtime.templateComponent.ActionController;
import webr.framework.controller.BaseApplication;

/**
 * The browser windows of a session: the request names its window, and the session keeps the window's action controller
 * under the window id.
 */
public class WindowManager {
  private static final WindowManager INSTANCE = new WindowManager();
  private static final String WINDOW_ID = "windowId";

  public static WindowManager getWindowManager() {
    return INSTANCE;
  }

  public String getRequestWindowId() {
    HttpServletRequest request = BaseApplication.getRequest();
    return request == null ? null : request.getParameter(WINDOW_ID);
  }

  public ActionController getActionController(String windowId) {
    return (ActionController) BaseApplication.getSessionField(WindowManager.class.getName() + "." + windowId);
  }
}
