package jetbrains.jetpass.dao.api;

import jetbrains.jetpass.api.IdItem;

import org.jetbrains.annotations.Nullable;

/**
 * Mutable DAO operations.
 */
public interface MutableDAO<T extends IdItem> extends ObservableDAO<T> {
  /**
   * Creates given instance in the underlying storage
   *
   * @param item instance to create
   * @return created instance
   */
  T create(T item) throws DataAccessException;

  /**
   * Updates given instance in the underlying storage
   *
   */
  void update(String id, T item) throws DataAccessException;

  /**
   * Deletes given instance from the underlying storage
   *
   * @param id ID of the instance to be deleted
   */
  void delete(String id) throws DataAccessException;

  /**
   * Deletes given instance from the underlying storage. The internal - string to be used in identification logic (i.e. 'email', 'number')
   *
   * @param id ID of the instance to be deleted
   * @param internal custom string to be used in identification logic
   */
  void delete(String id, @Nullable String internal) throws DataAccessException;
}
