package jetbrains.mps.webr.runtime.templateComponent;

/**
 * The action controller of a template page; its events may be sent without login when the template allows anonymous use.
 */
public abstract class TemplateActionController extends ActionController {
  public TemplateActionController(String actionName, String windowId, ActionFactory actionFactory) {
    super(actionName, windowId, actionFactory);
  }

  public abstract boolean allowAnonymous();
}
