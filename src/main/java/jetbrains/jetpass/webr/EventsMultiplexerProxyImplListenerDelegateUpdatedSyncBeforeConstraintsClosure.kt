package jetbrains.jetpass.webr

import jetbrains.exodus.database.IEntityListener
import jetbrains.exodus.entitystore.Entity

/**
 * Captures one entity's old and current state so the same update can be delivered to each listener
 * in turn.
 */
internal class EventsMultiplexerProxyImplListenerDelegateUpdatedSyncBeforeConstraintsClosure(
      private val old: Entity,
      private val current: Entity
) : (IEntityListener<Entity>) -> Unit {
    override fun invoke(listener: IEntityListener<Entity>) = listener.updatedSyncBeforeConstraints(old, current)
}
