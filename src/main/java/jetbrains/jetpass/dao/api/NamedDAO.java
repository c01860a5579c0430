package jetbrains.jetpass.dao.api;

import jetbrains.jetpass.api.NamedItem;
import jetbrains.jetpass.sequence.Sequence;

import org.jetbrains.annotations.Nullable;

/**
 * DAO interfaces with alternative access methods by name value
 */
public interface NamedDAO<T extends NamedItem> extends DAO<T> {
  /**
   * Retrieves sequence of instances with the specified name value
   *
   * @param name instances name
   * @return sequence of instances
   */
  @Nullable
  Sequence<T> getByName(String name);

  /**
   * Retrieves first instance by name
   *
   * @param name instances name
   * @see NamedDAO#getByName(String)
   */
  @Nullable
  T getFirstByName(String name);
}
