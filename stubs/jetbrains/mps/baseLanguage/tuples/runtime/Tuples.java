// Stand-in written for this program: tuple types.
package jetbrains.mps.baseLanguage.tuples.runtime;

public final class Tuples {
  private Tuples() {
  }

  public interface _2<A, B> {
    A _0();

    B _1();
  }
}
