/*
 * Spring component that yields one event recreation stub per issue comment, skipping deleted ones.
 * Each stub carries the comment's creation time, author, entity and issue.
 */
package jetbrains.youtrack.event.refactoring.dto

import jetbrains.youtrack.event.refactoring.EventRecreationHandler
import jetbrains.youtrack.event.refactoring.EventRecreationStub
import jetbrains.youtrack.persistent.XdIssueComment
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.filter
import org.springframework.stereotype.Component

@Component
class EventRecreationHandlerComment : EventRecreationHandler {
  override val entityType get() = XdIssueComment.entityType

  override fun getStubs(): Sequence<EventRecreationStub> {
    // Comments whose deleted flag is true produce no stub. The last stub argument is always null.
    return XdIssueComment.filter { it.deleted ne true }.asSequence()
      .map { EventRecreationStub(it.created, it.author, it.entity, it.issue, null) }
  }
}
