/*
 * Looks root template controllers up by template name in a map that setTemplates replaces as a
 * whole, and that starts empty.
 */
package jetbrains.mps.webr.runtime.templateComponent;

import java.util.HashMap;
import java.util.Map;

/**
 * The root template controllers of the application by template name (bean "rootTemplateControllerContainer").
 */
public class RootTemplateControllerContainer {
  private Map<String, RootTemplateController> templates = new HashMap<String, RootTemplateController>();

  public void setTemplates(Map<String, RootTemplateController> templates) {
    this.templates = templates;
  }

  public boolean containsTemplate(String name) {
    return templates.containsKey(name);
  }

  /**
   * Null for an unknown name; containsTemplate tells that case apart from a name mapped to null.
   */
  public RootTemplateController getRootTemplateController(String name) {
    return templates.get(name);
  }
}
