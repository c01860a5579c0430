/*
 * Marks the command-type keyword in a parsed command and decides whether it can run against the
 * current selection. isError and text apply per-command checks to the shared context. Comment,
 * delete, vote or plus-one, and unvote each have their own permission and state rules. Every other
 * type falls through to the remove check, where getUnremovableField looks for a selected project
 * in which the field can't be emptied, unless a later command in the same list adds to that field.
 * text turns the failing check into a localized message, or returns the inherited text.
 */
package jetbrains.youtrack.commands.impl.cell

import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.commands.ICommandExecutor
import jetbrains.youtrack.api.commands.PredefinedCommandType
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.commands.impl.type.PredefinedCommand
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.persistent.canUnvote
import jetbrains.youtrack.persistent.canVote
import jetbrains.youtrack.persistent.hasVote

class CommandTypeCell(startToken: Int,
                      endToken: Int,
                      commandType: PredefinedCommand)
  : AbstractTokensCell(startToken, endToken, commandType, null) {

    fun isDeleteIssueCommandTypeCell() = isPredefinedCommand(PredefinedCommandType.delete)

    override fun addThisCellSuggestions(collector: SuggestCollector, pos: Int): SuggestCollector = addAllSuggestions(collector, pos)

    override val isError: Boolean
        get() {
            // Without a bean named applicationMetaData no check runs, so the cell is never an
            // error.
            if (!ServiceLocator.beanDefined("applicationMetaData")) {
                return false
            }
            if (isPredefinedCommand(PredefinedCommandType.comment)) {
                // A comment is an error when comments can't be created in the selected issues'
                // projects or the context contains drafts.
                return !(context.hasPermissionForSelectedIssuesProjects(Permission.CREATE_COMMENT)) || context.containsDrafts()
            } else if (isDeleteIssueCommandTypeCell() && (context.containsDrafts() || isNotAloneDeleteCommand() || !context.isSelectedIssuesAccessible(Operation.DELETE))) {
                return true
            } else if (isPredefinedCommand(PredefinedCommandType.vote) || isPredefinedCommand(PredefinedCommandType.plusOne)) {
                // Every selected issue must pass canVote; a single failing issue marks the whole
                // cell as an error.
                return !context.isSelectedIssuesAccessible(Operation.READ) || !context.allSelectedIssues({ it.canVote() })
            } else if (isPredefinedCommand(PredefinedCommandType.unvote)) {
                return !context.isSelectedIssuesAccessible(Operation.READ) || !context.allSelectedIssues({ it.canUnvote() })
            }
            // Every other type, remove included, is an error only when getUnremovableField finds a
            // project; it returns null for any type but remove.
            val f = getUnremovableField()
            return f != null
        }

    override val text: String
        get() {
            if (!ServiceLocator.beanDefined("applicationMetaData")) {
                return super.text
            }
            val currentUser = xdLoggedInUser
            if (isPredefinedCommand(PredefinedCommandType.vote) || isPredefinedCommand(PredefinedCommandType.plusOne)) {
                // The checks run in order and the first failing one picks the message: read
                // access, own issue, guest user, then an existing vote.
                return if (!context.isSelectedIssuesAccessible(Operation.READ)) {
                    localizer.localizedMsg("CommandTypeCell.You_do_not_have_permissions_to_vote_for_issue")
                } else if (!context.allSelectedIssues({ it.reporter != currentUser })) {
                    localizer.localizedMsg("CommandTypeCell.You_can_t_vote_for_your_own_issue_s")
                } else if (xdLoggedInUser.isGuest) {
                    localizer.localizedMsg("CommandTypeCell.Guest_user_is_not_allowed_to_vote")
                } else if (context.allSelectedIssues({ !it.hasVote(currentUser) })) {
                    super.text
                } else {
                    localizer.localizedMsg("CommandTypeCell.You_can_t_vote_for_the_issue_s_you_ve_already_voted_for")
                }
            } else if (isPredefinedCommand(PredefinedCommandType.unvote)) {
                return if (!context.isSelectedIssuesAccessible(Operation.READ)) {
                    localizer.localizedMsg("CommandTypeCell.You_do_not_have_permission_to_unvote_issue")
                } else if (context.allSelectedIssues({ it.canUnvote(currentUser) })) {
                    super.text
                } else {
                    localizer.localizedMsg("CommandTypeCell.You_can_t_unvote_selected_issue_s")
                }
            } else if (isPredefinedCommand(PredefinedCommandType.comment)) {
                // With permission and no drafts this branch falls through, and the remove check
                // below yields null, so the inherited text is shown.
                if (!context.hasPermissionForSelectedIssuesProjects(Permission.CREATE_COMMENT)) {
                    return localizer.localizedMsg("CommandTypeCell.You_do_not_have_permissions_to_add_comment")
                } else if (context.containsDrafts()) {
                    return localizer.localizedMsg("CommandTypeCell.Can_t_add_comment_to_draft")
                }
            } else if (isDeleteIssueCommandTypeCell()) {
                return if (!context.isSelectedIssuesAccessible(Operation.DELETE)) {
                    localizer.localizedMsg("CommandTypeCell.You_do_not_have_permissions_to_delete_selected_issues")
                } else if (isNotAloneDeleteCommand()) {
                    localizer.localizedMsg("CommandTypeCell.Delete_command_should_be_executed_alone")
                } else if (context.containsDrafts()) {
                    localizer.localizedMsg("CommandTypeCell.Delete_command_cannot_be_applied_to_draft_issue_Use_Clear_draft_instead")
                } else {
                    super.text
                }
            }

            // {0} is the field's presentation and {1} the project name, both taken from the pair
            // that getUnremovableField returns.
            val f = getUnremovableField()
            return if (f != null) {
                localizer.localizedMsg("CommandTypeCell.Field_{0}_cannot_be_empty_in_project_{1}", f.first.presentation, f.second.name)
            } else super.text
        }

    private fun isPredefinedCommand(type: PredefinedCommandType): Boolean {
        return commandType?.predefinedCommandType == type
    }

    /**
     * True when any other command in the same list, compared by identity, has an executor. For
     * example, delete followed by a command with an executor gives true. A cell without a command
     * counts as alone.
     */
    private fun isNotAloneDeleteCommand(): Boolean {
        val c = command ?: return false
        return c.commandList.commands.any { commandInList -> commandInList !== command && commandInList.commandExecutor != null }
    }

    /**
     * Returns the field and the first selected project where it can't be removed, or null unless
     * this is a remove with an executor and a field.
     */
    private fun getUnremovableField(): Pair<IField, XdProject>? {
        val type = commandType ?: return null
        if (type.predefinedCommandType != PredefinedCommandType.remove) return null
        val command = this.command ?: return null
        val executor = command.commandExecutor ?: return null
        val field = executor.field ?: return null
        val fieldInProject = doGetUnremovableField(executor) ?: return null

        val commands = command.commandList.commands
        var found = false
        // Only commands after this one count; found flips once the loop reaches this cell's
        // command by identity.
        for (c in commands) {
            if (c === command) {
                found = true
                continue
            }
            if (!found) {
                continue
            }
            // a later add for the same field makes the remove acceptable
            val e = c.commandExecutor
            if (e != null) {
                // Commands on other fields, compared with equals, are skipped, and so are commands
                // without an executor.
                if (field != e.field) continue
                if (c.cells.any { it is AbstractTokensCell && it.commandType?.predefinedCommandType == PredefinedCommandType.add }) return null
            }
        }
        return fieldInProject
    }

    private fun doGetUnremovableField(e: ICommandExecutor): Pair<IField, XdProject>? {
        val field = e.field ?: return null
        val project = context.selectedProjects.firstOrNull { !field.canRemoveInProject(it) }
        return if (project != null) field to project else null
    }

    override val underlineStyle: String get() {
        return "keyword"
    }

    override val debugDescription: String get() {
        return "commandType:" + text
    }
}
