/*
 * Deferred step that clears links from every sprint but the current one, deletes those sprints,
 * then rebuilds explicit links from a query.
 */
package jetbrains.youtrack.agile.sprint.logic

import java.util.concurrent.ConcurrentLinkedDeque
import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.agile.persistence.XdSprint
import jetbrains.youtrack.api.executor.UserActionJobContainer
import jetbrains.youtrack.persistent.tryFindById
import kotlinx.dnq.query.exclude
import kotlinx.dnq.query.toList

internal class ChangeAgileSettingsUtilMigrateAgileToNoSprintsExplicitSchemeClosure2(private val container: UserActionJobContainer, private val agile: XdAgile, private val currentSprint: XdSprint?, private val prototypeId: String?, private val query: String) : () -> Unit {
    override fun invoke() {
        // The current sprint is excluded, so its links survive this pass.
        ChangeAgileSettingsUtil.clearSprintLinks(container, agile, ConcurrentLinkedDeque(agile.sprints.exclude(currentSprint).toList()), Runnable {
            // Runs once the queue is empty. Sprints are removed before links are re-added, so the
            // query only fills sprints that still exist. The prototype is looked up by id at that
            // point, and a null id passes no field.
            ChangeAgileSettingsUtil.removeAllSprintsExceptCurrent(currentSprint)
            ChangeAgileSettingsUtil.addLinksFromSprintsToIssues(agile, prototypeId?.let { XdCustomFieldPrototype.tryFindById(it) }, query)
        })
    }
}
