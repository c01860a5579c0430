/*
 * Applies a parsed command to one XdIssue and reports its target field and whether it is a tail
 * command.
 */
package jetbrains.youtrack.api.commands

import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.core.persistent.issue.XdIssue

interface ICommandExecutor {
    val debugDescription: String?
    val presentation: String?
    fun execute(issue: XdIssue)
    val field: IField?
    val isTailCommand: Boolean
}
