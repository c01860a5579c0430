/*
 * Executor for a board's default sprint; the board must have one, or construction throws.
 */
package jetbrains.youtrack.agile.persistence.parser

import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.api.commands.PredefinedCommandType

open class DefaultSprintCommandExecutor(agile: XdAgile, commandType: PredefinedCommandType?) : SprintCommandExecutor(agile.defaultSprint!!, commandType)
