package jetbrains.youtrack.parser.api;

/**
 * Accepts or rejects a value found in a prefix tree or a parse.
 */
@FunctionalInterface
public interface IPredicate {
  boolean matches(Object value);
}
