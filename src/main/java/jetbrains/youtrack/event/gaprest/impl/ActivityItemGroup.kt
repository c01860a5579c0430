/*
 * Presents an EventMerge as one REST activity, reading id, author and timestamp from the merge on
 * each access. The events are rebuilt from the merge's cumulative proxy events. Events in the
 * categorizer's default category are dropped, as are events not accessible under the per-request
 * security cache, and each remaining event is wrapped through wrapEvent. relatedGroup asks the
 * user group service for the group most related to the merge's project and author.
 */
package jetbrains.youtrack.event.gaprest.impl

import jetbrains.charisma.persistence.user.User
import jetbrains.charisma.persistent.security.UserGroup
import jetbrains.youtrack.api.events.EventMerge
import jetbrains.youtrack.api.service.userGroupService
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.event.category.categorizer
import jetbrains.youtrack.event.gaprest.Activity
import jetbrains.youtrack.event.gaprest.ActivityItem
import jetbrains.youtrack.event.security.ProxyEventAdapter
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.persistent.security.perRequestSecurityCache
import kotlinx.dnq.toXd

internal open class ActivityItemGroup(private val _merge: EventMerge? = null) : Activity(), ActivityWrappable {

    override val id: String
        get() = merge.id

    override val author: User?
        get() = XodusDatabase.wrap(User::class.java, merge.author)

    override val timestamp: Long?
        get() = merge.lastTimestamp
    /**
     * Every getter goes through this, so a group built without a merge fails on its first property
     * read rather than at construction.
     */
    private val merge: EventMerge
        get() = _merge ?: throw RuntimeException("Group is not initiated properly")

    override val events: Iterable<ActivityItem>
        get() {
            val defaultCategory = categorizer.defaultCategory
            return merge.cumulativeProxyEvents.filter { it.category != defaultCategory && (it as ProxyEventAdapter).isAccessible(perRequestSecurityCache) }.map { wrapEvent(it) }
        }

    /**
     * The project comes from the merge container's "project" link, and a missing link passes null
     * as the project.
     */
    val relatedGroup: UserGroup?
        get() = userGroupService.getMostRelatedGroup(merge.container.getLink("project")?.toXd<XdProject>(), merge.author.toXd<XdUser>())?.let { XodusDatabase.wrap(UserGroup::class.java, it.entity) }

    override fun canAccess(): Boolean = true
}
