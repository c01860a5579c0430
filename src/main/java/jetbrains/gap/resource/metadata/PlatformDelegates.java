package jetbrains.gap.resource.metadata;

import jetbrains.gap.resource.Entity;

/**
 * Gives the delegates of primitive properties the platform value type, so that one delegate serves
 * a property declared nullable or not: the stored value, or the initializer, decides.
 */
public final class PlatformDelegates {
  private PlatformDelegates() {
  }

  public static <R extends Entity> Delegate<R, Boolean> booleanValue(Delegate<R, Boolean> delegate) {
    return delegate;
  }

  public static <R extends Entity> Delegate<R, Long> longValue(Delegate<R, Long> delegate) {
    return delegate;
  }

  public static <R extends Entity> Delegate<R, Integer> intValue(Delegate<R, Integer> delegate) {
    return delegate;
  }

  public static <R extends Entity> Delegate<R, Byte> byteValue(Delegate<R, Byte> delegate) {
    return delegate;
  }

  public static <R extends Entity> Delegate<R, String> stringValue(Delegate<R, String> delegate) {
    return delegate;
  }
}
