/*
 * Supplies one recreation stub per issue that is not a draft, using its creation time and
 * reporter, with the issue as both target and issue and null as the last stub field.
 */
package jetbrains.youtrack.event.refactoring.dto

import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.event.refactoring.EventRecreationHandler
import jetbrains.youtrack.event.refactoring.EventRecreationStub
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.filter
import org.springframework.stereotype.Component

@Component
public class EventRecreationHandlerIssue : EventRecreationHandler {
    override val entityType get() = XdIssue.entityType

    override fun getStubs(): Sequence<EventRecreationStub> {
        // A non-null draft owner marks a draft, which is skipped; the map is lazy, so stubs are
        // built only as the caller reads the sequence.
        return XdIssue.filter { it.draftOwner eq null }
                .asSequence()
                .map { issue ->
                    EventRecreationStub(
                            issue.created,
                            issue.reporter,
                            issue.entity,
                            issue,
                            null
                    )
                }
    }
}
