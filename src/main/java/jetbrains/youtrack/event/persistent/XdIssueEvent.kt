/*
 * Abstract base for events attached to an issue, pointing the generic event container at the issue
 * link. Both containerLink and the issue property take their name from
 * XdAbstractEvent.linkToTarget(XdIssue), so they name one link.
 */
package jetbrains.youtrack.event.persistent

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.issue.XdIssue
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.xdLink1
import kotlinx.dnq.link.OnDeletePolicy

abstract class XdIssueEvent(entity: Entity) : XdAbstractEvent(entity) {

    override val container: XdEntity get() = issue

    override val containerLink: String get() = ISSUE__CONTAINER_LINK_NAME

    /**
     * CASCADE deletes the event when its issue is deleted.
     */
    val issue: XdIssue by xdLink1(XdIssue, XdAbstractEvent.linkToTarget(XdIssue), onTargetDelete = OnDeletePolicy.CASCADE)

    companion object : XdNaturalEntityType<XdIssueEvent>("IssueEvent", LegacyStoreContainer) {
        private val ISSUE__CONTAINER_LINK_NAME = XdAbstractEvent.linkToTarget(XdIssue)

    }
}
