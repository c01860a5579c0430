/*
 * Deferred step that moves an agile from explicit sprint links to query-based sprints. It
 * processes archived sprints first, when a sync field is set, then starts clearing links for every
 * sprint.
 */
package jetbrains.youtrack.agile.sprint.logic

import java.util.concurrent.ConcurrentLinkedDeque
import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.api.executor.UserActionJobContainer
import kotlinx.dnq.query.toList

internal class ChangeAgileSettingsUtilMigrateAgileFromExplicitLinkToQueryClosure(private val syncField: XdCustomFieldPrototype?, private val agile: XdAgile, private val container: UserActionJobContainer) : () -> Unit {
    override fun invoke() {
        if (syncField != null) {
            ChangeAgileSettingsUtil.processArchivedSprints(agile, syncField)
        }
        // Snapshots all sprints into a concurrent deque that the clearing chain drains; null means
        // nothing runs after the last sprint.
        ChangeAgileSettingsUtil.clearSprintLinks(container, agile, ConcurrentLinkedDeque(agile.sprints.toList()), null)
    }
}
