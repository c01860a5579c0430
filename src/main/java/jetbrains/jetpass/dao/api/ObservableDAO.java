package jetbrains.jetpass.dao.api;

import jetbrains.jetpass.api.IdItem;

/**
 * Interface to provide add/remove listener methods for DAO
 */
public interface ObservableDAO<T extends IdItem> extends DAO<T> {

  /**
   * Adds new listener to listen updates
   */
  void addListener(Listener<T> listener);

  /**
   * Removes listener from DAO
   */
  void removeListener(Listener<T> listener);
}
