package jetbrains.jetpass.dao.api;

import jetbrains.jetpass.api.IdItem;
import jetbrains.jetpass.sequence.Sequence;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Read operations of a DAO: items by id and all items.
 */
public interface DAO<T extends IdItem> {
  /**
   * Retrieves the instance with the given id
   *
   * @param id instance ID
   * @return the instance, null if there is none
   */
  @Nullable
  T get(@Nullable String id) throws DataAccessException;

  /**
   * Retrieves the instance with the given id
   *
   * @throws ItemNotFoundException if there is none
   */
  @NotNull
  T getNotNull(@Nullable String id) throws DataAccessException;

  /**
   * Retrieves all instances
   */
  Sequence<T> getAllItems();
}
