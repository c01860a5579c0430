/*
 * Binds an old and current entity so that updatedSyncBeforeFlush can be applied, as a plain
 * function, to any listener given.
 */
package jetbrains.jetpass.webr

import jetbrains.exodus.database.IEntityListener
import jetbrains.exodus.entitystore.Entity

internal class EventsMultiplexerProxyImplListenerDelegateUpdatedSyncBeforeFlushClosure<T : Entity>(
      private val old: T,
      private val current: T
) : (IEntityListener<T>) -> Unit {
    override fun invoke(listener: IEntityListener<T>) = listener.updatedSyncBeforeFlush(old, current)
}
