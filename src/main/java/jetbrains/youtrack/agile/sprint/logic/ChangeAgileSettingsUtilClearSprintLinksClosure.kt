/*
 * Strips explicit issue links from one sprint, then hands the rest of the queue back to
 * clearSprintLinks, so sprints are cleared one step at a time. The finally block keeps the chain
 * going even if removal throws: with sprints left it schedules the next step, and with none left
 * it runs the optional callback.
 */
package jetbrains.youtrack.agile.sprint.logic

import java.util.Queue
import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.agile.persistence.XdSprint
import jetbrains.youtrack.api.executor.UserActionJobContainer
import jetbrains.youtrack.core.legacy.flush
import kotlinx.dnq.query.asIterable

internal class ChangeAgileSettingsUtilClearSprintLinksClosure(private val agile: XdAgile, private val sprint: XdSprint, private val queue: Queue<XdSprint>, private val container: UserActionJobContainer, private val finishedCallback: Runnable?) : () -> Unit {
    override fun invoke() {
        try {
            val sprintLogic = ExplicitSprintLogicImpl(agile)
            var i = 0
            for (issue in sprintLogic.getExplicitIssues(sprint).asIterable()) {
                sprintLogic.removeIssue(sprint, issue)
                i += 1
                // flush every 100 issues, report progress every 1000
                if (i % 100 == 0) {
                    flush()
                    if (i % 1000 == 0) {
                        ChangeAgileSettingsUtil.logger.info { "Migrated $i issues from sprint $sprint" }
                    }
                }
            }
            // Handles the last partial batch: with 250 issues, flushes ran at 100 and 200, so this
            // flushes the last 50. With 0 issues nothing is flushed or logged.
            if (i % 100 != 0) {
                flush()
                ChangeAgileSettingsUtil.logger.info { "Migrated $i issues from sprint $sprint" }
            }
        } finally {
            if (queue.isNotEmpty()) {
                // Once the container reports finished, the remaining sprints are logged as missing
                // instead of scheduled.
                if (container.isFinished()) {
                    ChangeAgileSettingsUtil.logger.error { "Missing on migration: ${queue.size} sprints from agile ${agile.entityId}" }
                } else {
                    ChangeAgileSettingsUtil.clearSprintLinks(container, agile, queue, finishedCallback)
                }
            } else {
                finishedCallback?.run()
            }
        }
    }
}
