/*
 * Command executor for a board's current sprint that adds nothing to SprintCommandExecutor except
 * declaring ICommandExecutor.
 */
package jetbrains.youtrack.agile.persistence.parser

import jetbrains.youtrack.agile.persistence.XdSprint
import jetbrains.youtrack.api.commands.ICommandExecutor
import jetbrains.youtrack.api.commands.PredefinedCommandType

open class CurrentSprintCommandExecutor(sprint: XdSprint, commandType: PredefinedCommandType?) : SprintCommandExecutor(sprint, commandType), ICommandExecutor
