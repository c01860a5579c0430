/*
 * Spring component that yields one event recreation stub per issue attachment. Each stub carries
 * the attachment's creation time, author, entity and owning issue.
 */
package jetbrains.youtrack.event.refactoring.dto

import jetbrains.youtrack.event.refactoring.EventRecreationHandler
import jetbrains.youtrack.event.refactoring.EventRecreationStub
import jetbrains.youtrack.persistent.XdIssueAttachment
import kotlinx.dnq.query.asSequence
import org.springframework.stereotype.Component

@Component
class EventRecreationHandlerAttachment : EventRecreationHandler {
  override val entityType get() = XdIssueAttachment.entityType

  override fun getStubs(): Sequence<EventRecreationStub> {
    // Attachments on a comment have no direct issue, so the issue is taken from the comment. The
    // last stub argument is always null here.
    return XdIssueAttachment.all().asSequence().map { EventRecreationStub(it.created, it.author, it.entity, it.issue ?: it.comment?.issue, null) }
  }
}
