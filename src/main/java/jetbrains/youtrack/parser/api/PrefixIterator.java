package jetbrains.youtrack.parser.api;

import kotlin.sequences.Sequence;

/**
 * A cursor in a prefix tree: moves down by steps of characters and yields the values at the current node
 * (or at the node and all its descendants) that pass the predicate.
 */
public interface PrefixIterator<T> {
  boolean move(CharIterable step);

  Sequence<T> getValues(IPredicate predicate);

  Sequence<T> getDescendantValues(IPredicate predicate);
}
