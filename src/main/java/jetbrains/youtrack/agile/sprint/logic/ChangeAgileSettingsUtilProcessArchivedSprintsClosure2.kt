/*
 * Produces, when invoked, a message text saying that the given sprint was unarchived for the given
 * agile board.
 */
package jetbrains.youtrack.agile.sprint.logic

import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.agile.persistence.XdSprint

internal class ChangeAgileSettingsUtilProcessArchivedSprintsClosure2(private val sprint: XdSprint, private val agile: XdAgile) : () -> Any? {

    override fun invoke(): Any? = "Sprint ${sprint.name} unarchived for agile ${agile.name}"
}
