/*
 * Shared sprint logic for an agile board. It chooses the current sprint from the board's
 * non-archived sprints through three queries tried in turn, and it deletes sprints or boards
 * directly.
 */
package jetbrains.youtrack.agile.sprint.logic

import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.agile.persistence.XdSprint
import kotlinx.dnq.query.and
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.gt
import kotlinx.dnq.query.le
import kotlinx.dnq.query.ne
import kotlinx.dnq.query.query
import kotlinx.dnq.query.sortedBy

abstract class AbstractSprintLogic (
        protected val agile : XdAgile
) : SprintLogic {

    // Earliest-starting unfinished sprint, else the oldest started sprint without a finish date,
    // else the sprint with the latest finish date.
    override fun getCurrentSprint() : XdSprint? {
        // The clock is read once for the first query. For example, with sprints starting at 1 and
        // 5 and finishing at 10 and 20, and now 8, both qualify, and sorting by start returns the
        // first.
        val now = System.currentTimeMillis()

        val activeSprintsNotArchived = agile.sprints.query(XdSprint::archived ne true)

        val firstNotFinishedSprint = activeSprintsNotArchived
                .query(XdSprint::finish gt now)
                .sortedBy(XdSprint::start)
                .firstOrNull()

        if (firstNotFinishedSprint != null) {
            return firstNotFinishedSprint
        }

        // This fallback reads the clock again instead of reusing now.
        val oldestSprintWithNoFinish = activeSprintsNotArchived
                .query((XdSprint::finish eq null) and (XdSprint::start le System.currentTimeMillis()))
                .sortedBy(XdSprint::start)
                .firstOrNull()

        // The last resort sorts finish descending. It returns null only when no non-archived
        // sprint exists.
        return oldestSprintWithNoFinish ?:
                activeSprintsNotArchived
                        .sortedBy(XdSprint::finish, ascending = false)
                        .firstOrNull()
    }

    override fun removeSprint(sprint: XdSprint) {
        sprint.delete()
    }

    /**
     * This deletes the agile passed in, which need not be the agile held by this instance.
     */
    override fun removeAgile(agile: XdAgile) {
        agile.delete()
    }
}
