package jetbrains.mps.webr.runtime.templateComponent;

import webr.framework.runtime.response.ResponseAction;

/**
 * The controller of one action in one browser window, made by the action's factory.
 */
public abstract class ActionController {
  private final String actionName;
  private final String windowId;
  private final ActionFactory actionFactory;

  public ActionController(String actionName, String windowId, ActionFactory actionFactory) {
    this.actionName = actionName;
    this.windowId = windowId;
    this.actionFactory = actionFactory;
  }

  public abstract boolean isConcurrentAction();

  protected abstract ResponseAction doEnterAction();
}
