/*
 * Wraps an Event and forwards each Event member to it unchanged, with two exceptions: parent
 * returns the wrapped event itself, and isVisible is computed by the subclass's isAccessible
 * against basicSecurityCache. Subclasses supply the access check and the security-filtered added
 * and removed links, and isEnabled defaults to true unless overridden.
 */
package jetbrains.youtrack.event.security

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.api.events.XdEventType
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.persistent.security.SecurityCache
import jetbrains.youtrack.persistent.security.basicSecurityCache

/**
 *
 * @param event the event this proxy delegates to.
 */
abstract class ProxyEventAdapter(protected val event: Event) : Event {
    override val id: Long
        get() = event.id

    override val activityId: String
        get() = event.activityId

    override val category: EventCategory
        get() = event.category

    override val isPropertyChange: Boolean
        get() = event.isPropertyChange

    override val memberName: String?
        get() = event.memberName

    override val target: Entity
        get() = event.target

    override val timestamp: Long
        get() = event.timestamp

    override val type: XdEventType
        get() = event.type

    override val author: XdUser
        get() = event.author


    override val marker: Byte
        get() = event.marker

    override val entity: Entity?
        get() = event.entity

    override val container: Entity
        get() = event.container

    override val oldPropertyValue: Comparable<*>?
        get() = event.oldPropertyValue

    override val newPropertyValue: Comparable<*>?
        get() = event.newPropertyValue

    /**
     * These two forward the wrapped event's links unfiltered; filtered lists come only from
     * getRemovedLinks and getAddedLinks.
     */
    override val removedLinks: Iterable<Entity>
        get() = event.removedLinks

    override val addedLinks: Iterable<Entity>
        get() = event.addedLinks

    override val project: XdProject
        get() = event.project

    /**
     * Points at the wrapped event, so walking parent leads back from the proxy to the original.
     */
    override val parent: Event? get() = event

    /**
     * Always checks against basicSecurityCache; code holding another cache must call isAccessible
     * directly.
     */
    override val isVisible: Boolean
        get() = isAccessible(basicSecurityCache)

    open val isEnabled: Boolean
        get() = true

    abstract fun isAccessible(securityCache: SecurityCache): Boolean

    abstract fun getRemovedLinks(securityCache: SecurityCache): Iterable<Entity>
    abstract fun getAddedLinks(securityCache: SecurityCache): Iterable<Entity>
}
