/*
 * Service for command text: it parses the text against a context or an issue, suggests completions
 * at a caret, and runs commands on issues. Each parse and execute call returns an ICommandList,
 * and it also turns issues into command strings and decodes issue ids.
 */
package jetbrains.youtrack.api.commands

import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.parser.base.SuggestItem

interface CommandService {

    val suggestLimit: Int

    fun parse(command: String?, context: IContext): ICommandList

    fun parse(command: String?, issue: XdIssue): ICommandList

    fun suggest(commandList: ICommandList, caret: Int, maxSuggestions: Int): Iterable<SuggestItem>

    /**
     * The two-argument overload below takes no comment, group or silent flag.
     */
    fun execute(issue: XdIssue, command: String?, comment: String?, group: XdUserGroup?, silent: Boolean): ICommandList

    fun execute(issue: XdIssue, command: String?): ICommandList

    fun createCommandFromIssue(issue: XdIssue): Iterable<String>

    fun decodeIssues(issueIds: String?): Iterable<XdIssue>
}
