/*
 * Callback fired after ServiceLocator.init, once every listener bean named by getDependeeNames has
 * fired.
 */
package jetbrains.springframework.configuration.runtime;

import java.util.Collections;
import java.util.List;

public interface ServiceLocatorListener {
  void onAfterInit();

  default List<String> getDependeeNames() {
    return Collections.emptyList();
  };
}
