package jetbrains.youtrack.event.security

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.persistent.security.SecurityCache
import kotlinx.dnq.toXd

/**
 * A change of a custom field: visible to whoever can read the issue and that field of its project.
 * A field removed since is judged by the issue alone.
 */
class CustomFieldProxyEvent(event: Event, category: EventCategory) : DefaultProxyEvent(event, category) {

    override fun isAccessible(securityCache: SecurityCache): Boolean {
        if (!super.isAccessible(securityCache)) return false
        val prototype = event.memberName?.let { XdCustomFieldPrototype.findPrototypeById(it) } ?: return true
        val projectField = prototype.getProjectCustomField(event.container.toXd<XdIssue>().project) ?: return true
        return securityCache.isAccessible(projectField, Operation.READ)
    }
}
