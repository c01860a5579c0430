/*
 * Base for effective event sources whose container is the issue entity type, fixing containerType
 * for category filtering and matching.
 */
package jetbrains.youtrack.event.source

import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import kotlinx.dnq.XdEntityType

abstract class EffectiveIssueModifyEventSource<T : XdEntityType<out XdAbstractEvent>> : EffectiveModifyEventSource<T>() {

    override val containerType: String get() = XdIssue.entityType
}
