/*
 * Moves a fixed list of issues from a source sprint into a target sprint. By default the list is
 * the source's unresolved issues, read once when the stream is built. drop and take return new
 * streams with the same sprints, user and permission cache, so callers can slice the list. move
 * lets the first exception propagate, while moveSilently passes the list to processInBatches and
 * logs each failing issue instead.
 */
package jetbrains.youtrack.agile.sprint

import jetbrains.charisma.persistent.loggedInUser
import jetbrains.exodus.database.TransientEntity
import jetbrains.youtrack.agile.persistence.addIssue
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.refactoring.processInBatches
import kotlinx.dnq.query.asSequence
import mu.KLogging

internal class IssuesStream(val source: Sprint,
                   val target: Sprint,
                   val user: TransientEntity = loggedInUser,
                   val permissionCache: MutableMap<String, Boolean> = LinkedHashMap(),
                   val issues: Iterable<XdIssue> = unresolvedIssues(source).asSequence().toList()
) {
    companion object : KLogging()

    fun drop(num: Int) = IssuesStream(source, target, user, permissionCache, issues.drop(num))
    fun take(num: Int) = IssuesStream(source, target, user, permissionCache, issues.take(num))

    fun move() {
        issues.forEach { move(it) }
    }

    fun moveSilently() {
        // Throwable is caught so that one bad issue does not end the whole run.
        processInBatches(issues.toList(), "Moving issues to sprint ${target.name}", 10) {
            try {
                move(it)
            } catch (e: Throwable) {
                logger.error(e) { "Problems moving issue to next sprint ${it.idReadable} to sprint ${target.name}" }
            }
        }
    }

    private fun move(item: XdIssue) {
        val agile = target.agile!!
        // An issue this board does not allow to change sprint is skipped without error.
        if (agile.xdEntity.canChangeIssueSprint(item)) {
            target.xdEntity.addIssue(item)
        }
    }
}
