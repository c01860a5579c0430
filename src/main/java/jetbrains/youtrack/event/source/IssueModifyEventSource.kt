/*
 * Fixes the container type of modification event sources to the issue entity type, leaving the
 * event type to subclasses.
 */
package jetbrains.youtrack.event.source

import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import kotlinx.dnq.XdEntityType

abstract class IssueModifyEventSource<T : XdEntityType<out XdAbstractEvent>> : GeneralModifyEventSource<T>() {
  override val containerType: String
    get() = XdIssue.entityType
}
