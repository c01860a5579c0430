// Stand-in written for this program: joins the string forms of elements.
package jetbrains.mps.internal.collections.runtime;

public final class IterableUtils {
  private IterableUtils() {
  }

  public static String join(Iterable<?> iterable, String separator) {
    StringBuilder sb = new StringBuilder();
    boolean first = true;
    for (Object o : iterable) {
      if (!first) sb.append(separator);
      sb.append(o);
      first = false;
    }
    return sb.toString();
  }
}
