/*
 * Declares adding and removing listeners for a named entity type, typed by the entity class.
 */
package jetbrains.jetpass.webr

import jetbrains.exodus.database.IEntityListener
import jetbrains.exodus.entitystore.Entity

public interface EventsMultiplexerProxy<T: Entity> {
  fun addListener(entityType: String, listener: IEntityListener<T>);

  fun removeListener(entityType: String, listener: IEntityListener<T>);
}
