/*
 * Looks action factories up by action name in a map that setFactories replaces as a whole. The map
 * starts empty, getFactory returns null for a name it does not hold, and containsFactory tells an
 * absent name apart from a name mapped to null.
 */
package jetbrains.mps.webr.runtime.templateComponent;

import java.util.HashMap;
import java.util.Map;

/**
 * The action factories of the application by action name (bean "actionFactoryContainer").
 */
public class ActionFactoryContainer {
  private Map<String, ActionFactory> factories = new HashMap<String, ActionFactory>();

  public void setFactories(Map<String, ActionFactory> factories) {
    this.factories = factories;
  }

  public boolean containsFactory(String name) {
    return factories.containsKey(name);
  }

  public ActionFactory getFactory(String name) {
    return factories.get(name);
  }
}
