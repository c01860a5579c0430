// Stand-in written for this program: makes tuples.
package jetbrains.mps.baseLanguage.tuples.runtime;

import java.util.Objects;

public final class MultiTuple {
  private MultiTuple() {
  }

  public static <A, B> Tuples._2<A, B> from(final A a, final B b) {
    return new Tuples._2<A, B>() {
      public A _0() {
        return a;
      }

      public B _1() {
        return b;
      }

      @Override
      public boolean equals(Object o) {
        return o instanceof Tuples._2 && Objects.equals(a, ((Tuples._2<?, ?>) o)._0()) && Objects.equals(b, ((Tuples._2<?, ?>) o)._1());
      }

      @Override
      public int hashCode() {
        return Objects.hash(a, b);
      }
    };
  }
}
