/*
 * Listener base whose dependees come from an injected list; an unset list is reported as empty, so
 * ordering treats the listener as independent.
 */
package jetbrains.springframework.configuration.runtime;

import java.util.Collections;
import java.util.List;

public abstract class ServiceLocatorAdapter implements ServiceLocatorListener {
  private List<String> myDependees;

  public void setDependees(final List<String> dependees) {
    myDependees = dependees;
  }

  public List<String> getDependeeNames() {
    return myDependees == null ? Collections.<String>emptyList() : myDependees;
  }
}
