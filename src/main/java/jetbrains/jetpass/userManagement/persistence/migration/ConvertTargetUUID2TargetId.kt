/*
 * Copies each event's legacy "targetUUID" property into targetId through RefactoringUtil.doUnit,
 * which takes a source, a per-event action and a count message.
 */
package jetbrains.jetpass.userManagement.persistence.migration

import com.jetbrains.teamsys.dnq.association.PrimitiveAssociationSemantics
import jetbrains.jetpass.userManagement.persistence.dnq.event.XdEvent
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.util.isDefined

class ConvertTargetUUID2TargetId : MigrationImpl() {
    override fun apply() {
        // Events that already have targetId are filtered out, so running this again skips them.
        RefactoringUtil.doUnit<XdEvent>({
            //filter out events with already set targetId
            XdEvent.all().asSequence().filter { !it.isDefined(XdEvent::targetId) }.asIterable()
        }, { event ->
            val targetId = PrimitiveAssociationSemantics.get(event.entity, "targetUUID", String::class.java, null)
            if (targetId != null) {
                event.targetId = targetId
            } else {
                // An event with no targetUUID stops the migration with its type in the message.
                throw RuntimeException("Unknown event: ${event.type}")
            }
        }, "Processed %d event(s)")
    }
}
