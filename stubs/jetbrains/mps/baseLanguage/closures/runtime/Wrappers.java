// Stand-in written for this program: a variable that a closure can change.
package jetbrains.mps.baseLanguage.closures.runtime;

public final class Wrappers {
  private Wrappers() {
  }

  public static class _T<T> {
    public T value;

    public _T(T value) {
      this.value = value;
    }
  }
}
