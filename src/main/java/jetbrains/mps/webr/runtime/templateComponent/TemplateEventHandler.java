/*
 * Pairs an event name with an optional handler and an optional permission check. handle runs the
 * check first and throws SecurityException when it fails, so the handler never runs without
 * permission. In AJAX requests ExceptionHandlingUtil turns that exception into a forbidden
 * response. A missing handler or check is simply skipped.
 */
package jetbrains.mps.webr.runtime.templateComponent;

import jetbrains.exodus.util.StringInterner;
import jetbrains.mps.baseLanguage.closures.runtime._FunctionTypes;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TemplateEventHandler {

  protected static Log log = LogFactory.getLog(TemplateEventHandler.class);

  private String eventName;
  private _FunctionTypes._void_P0_E0 handler;
  private _FunctionTypes._return_P0_E0<? extends Boolean> securityConstraint;

  public TemplateEventHandler(String eventName) {
    this.eventName = StringInterner.intern(eventName);
  }

  public TemplateEventHandler(String eventName, _FunctionTypes._void_P0_E0 handler) {
    this(eventName);
    this.handler = handler;
  }

  public TemplateEventHandler(String eventName, _FunctionTypes._void_P0_E0 handler, _FunctionTypes._return_P0_E0<? extends Boolean> securityConstraint) {
    this(eventName, handler);
    this.securityConstraint = securityConstraint;
  }

  public void handle() {
    // A null constraint allows the event, while a constraint that returns a null Boolean fails on
    // unboxing with NullPointerException.
    if (securityConstraint != null && !securityConstraint.invoke()) {
      if (log.isWarnEnabled()) {
        log.warn("No access rights for event [" + eventName+"]");
      }
      throw new SecurityException("You don't have enough permissions to perform the operation. " +
          "Try to reload the page and check if you are logged in. " +
          "If it doesn't help, please consult with your server's administrator.");
    }
    // Without a handler, a permitted event does nothing.
    if (handler != null) {
      handler.invoke();
    }
  }

  public String getEventName() {
    return eventName;
  }
}
