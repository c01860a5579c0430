package jetbrains.youtrack.parser.api;

import java.util.List;
import java.util.Set;
import kotlin.sequences.Sequence;

/**
 * A read view of the registered prefix trees.
 */
public interface IPrefixTreesData {
  Set<PrefixIterableKey<?>> getPrefixTreeKeys();

  <T> PrefixIterable<T> getTree(PrefixIterableKey<T> treeKey);

  List<PrefixIterableKey<?>> getAloneValueTreeKeys();

  List<PrefixIterableKey<?>> getFilterTreeKeys();

  /**
   * The values in the order of the comparator registered for the tree, or as given when there is none.
   */
  <T> Sequence<T> sort(PrefixIterableKey<?> treeKey, Sequence<T> values);

  /**
   * The least of the values by the comparator registered for the tree, or the first one when there is none.
   */
  <T> T min(PrefixIterableKey<T> treeKey, Iterable<T> values);
}
