/*
 * Reports a member name and added and removed links fixed at construction instead of reading them
 * from the wrapped event, while every other member still comes from it.
 */
package jetbrains.youtrack.event.rollback

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.event.persistent.XdAbstractEvent

open class NonPropertyEventCachedLinks(
    event: XdAbstractEvent,
    private val cachedMemberName: String,
    private val cachedRemovedLinks: List<Entity>,
    private val cachedAddedLinks: List<Entity>
) : NonPropertyEvent(event) {
    override val memberName: String?
        get() = cachedMemberName

    override val removedLinks: Iterable<Entity>
        get() = cachedRemovedLinks

    override val addedLinks: Iterable<Entity>
        get() = cachedAddedLinks
}
