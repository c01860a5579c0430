/*
 * Converts values to strings through the "typeConvertManager" bean, joining the elements of an
 * Iterable with commas.
 */
package jetbrains.mps.webr.htmlComponent.runtime;

import jetbrains.mps.webr.runtime.converter.TypeConvertManager;
import jetbrains.springframework.configuration.runtime.ServiceLocator;

public class TypeConverterUtil {
  public static String toString(Object obj) {
    // Iterables are joined element by element instead of being converted whole.
    if (obj instanceof Iterable) {
      return toString((Iterable) obj);
    }
    return ((TypeConvertManager) ServiceLocator.getBean("typeConvertManager")).toString(obj);
  }

  /**
   * An empty iterable gives "". Nested iterables are not flattened, because each element goes
   * straight to the manager.
   */
  public static String toString(Iterable iterable) {
    StringBuilder sb = new StringBuilder();
    boolean first = true;
    for (Object val : iterable) {
      if (!first) {
        sb.append(",");
      }
      first = false;
      sb.append(((TypeConvertManager) ServiceLocator.getBean("typeConvertManager")).toString(val));
    }
    return sb.toString();
  }
}
