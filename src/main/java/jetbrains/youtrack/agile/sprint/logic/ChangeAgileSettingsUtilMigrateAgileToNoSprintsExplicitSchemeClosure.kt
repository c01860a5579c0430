/*
 * Deferred step that clears issue links from every sprint except the current one, then deletes
 * those sprints.
 */
package jetbrains.youtrack.agile.sprint.logic

import java.util.concurrent.ConcurrentLinkedDeque
import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.agile.persistence.XdSprint
import jetbrains.youtrack.api.executor.UserActionJobContainer
import kotlinx.dnq.query.exclude
import kotlinx.dnq.query.toList

internal class ChangeAgileSettingsUtilMigrateAgileToNoSprintsExplicitSchemeClosure(private val container: UserActionJobContainer, private val agile: XdAgile, private val currentSprint: XdSprint?) : () -> Unit {
    override fun invoke() {
        // The Runnable is run by the clearing step that finds the queue empty, so sprints are
        // removed only after their links have been cleared.
        ChangeAgileSettingsUtil.clearSprintLinks(container, agile, ConcurrentLinkedDeque(agile.sprints.exclude(currentSprint).toList()), Runnable { ChangeAgileSettingsUtil.removeAllSprintsExceptCurrent(currentSprint) })
    }
}
