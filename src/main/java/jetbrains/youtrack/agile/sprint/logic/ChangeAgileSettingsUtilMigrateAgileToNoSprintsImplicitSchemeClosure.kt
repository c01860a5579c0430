/*
 * Deferred step that clears issue links from every sprint, including the current one, then deletes
 * all sprints except the current one.
 */
package jetbrains.youtrack.agile.sprint.logic

import java.util.concurrent.ConcurrentLinkedDeque
import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.agile.persistence.XdSprint
import jetbrains.youtrack.api.executor.UserActionJobContainer
import kotlinx.dnq.query.toList

internal class ChangeAgileSettingsUtilMigrateAgileToNoSprintsImplicitSchemeClosure(private val container: UserActionJobContainer, private val agile: XdAgile, private val currentSprint: XdSprint?) : () -> Unit {
    override fun invoke() {
        // Unlike the explicit scheme, the current sprint is in the queue, so it keeps existing but
        // loses its links.
        ChangeAgileSettingsUtil.clearSprintLinks(container, agile, ConcurrentLinkedDeque(agile.sprints.toList()), Runnable { ChangeAgileSettingsUtil.removeAllSprintsExceptCurrent(currentSprint) })
    }
}
