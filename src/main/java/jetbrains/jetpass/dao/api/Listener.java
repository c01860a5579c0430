/*
 * Receives change notifications for items of type T through three callbacks, one each for added,
 * removed and updated items, each taking an Event.
 */
package jetbrains.jetpass.dao.api;

import jetbrains.jetpass.api.IdItem;
import jetbrains.jetpass.api.event.Event;

/**
 * Listener interface for {@link jetbrains.jetpass.dao.api.ObservableDAO}
 */
public interface Listener<T extends IdItem> {
  void added(Event event);

  void removed(Event event);

  void updated(Event event);
  
}
