/*
 * A "visible to" value that stands for issues without visibility restrictions, and that can also
 * be applied to issues as a command. As a search filter, it keeps issues with neither a permitted
 * group nor a permitted user. `filter` checks this in the database and `matchesIssue` checks it in
 * memory. As a command factory, it responds only to `predefinedFieldVisibleTo` and hands the work
 * to VisibilityGroupCommandExecutor.
 */
package jetbrains.youtrack.search.filterCreator

import jetbrains.charisma.keyword.VisibilityGroupCommandExecutor
import jetbrains.charisma.keyword.predefinedFieldVisibleTo
import jetbrains.charisma.parser.filter.EntityFieldValue
import jetbrains.charisma.parser.filter.PredefinedFieldValue
import jetbrains.exodus.query.LinkNotNull
import jetbrains.youtrack.api.commands.ICommandExecutor
import jetbrains.youtrack.api.commands.ICommandExecutorFactory
import jetbrains.youtrack.api.commands.ICommandList
import jetbrains.youtrack.api.commands.PredefinedCommandType
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.core.persistent.xdAllUsersGroup
import jetbrains.youtrack.core.security.Operation
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.and
import kotlinx.dnq.query.isEmpty
import kotlinx.dnq.query.not
import kotlinx.dnq.query.query
import kotlinx.dnq.util.entityType
import kotlinx.dnq.util.getDBName

/**
 * `xdAllUsersGroup` becomes `fieldValue`, which the command methods below cast back to
 * XdUserGroup.
 */
open class IssueReadersFieldValue(name: String, description: String, shouldSuggest: Boolean) :
    EntityFieldValue<XdUserGroup>(xdAllUsersGroup, name, description, shouldSuggest = shouldSuggest), PredefinedFieldValue, ICommandExecutorFactory {

    override fun acceptsPredefinedField(context: IContext, activity: IContext.Activity?, projects: Iterable<XdProject>?, field: IField): Boolean {
        return field == predefinedFieldVisibleTo
    }

    /**
     * This ignores `filterGroup`. Any field check relies on `acceptsPredefinedField` having
     * accepted `predefinedFieldVisibleTo` first.
     */
    override fun filter(filterGroup: IField, context: IContext, me: XdUser): XdQuery<XdIssue>? {
        return XdIssue.query(
            not(LinkNotNull(XdIssue::permittedGroup.getDBName(XdIssue::class.entityType))) and
            not(LinkNotNull(XdIssue::permittedUser.getDBName(XdIssue::class.entityType)))
        )
    }

    /**
     * Returns null, so this filter never reports a heavy-request message.
     */
    override fun getHeavyRequestMessage(filterGroup: IField): String? {
        return null
    }

    /**
     * Must mirror the query in `filter`. For example, an issue with one permitted user but no
     * group fails both checks.
     */
    override fun matchesIssue(it: XdIssue, filterGroup: IField, context: IContext, me: XdUser): Boolean? {
        return it.permittedGroup.isEmpty && it.permittedUser.isEmpty
    }

    /**
     * Both conditions are required: update access to the selected issues, and permission to set
     * this group as visible-for.
     */
    override fun canCreateExecutor(context: IContext, commandType: PredefinedCommandType?, field: IField?, isSuggest: Boolean): Boolean {
        return if (predefinedFieldVisibleTo == getCommandField(field)) {
            context.isSelectedIssuesAccessible(Operation.UPDATE) &&
            context.canBeSetAsVisibleFor(fieldValue as XdUserGroup)
        } else
            false
    }

    /**
     * Creates an executor only for the visible-to field and returns null for any other field. This
     * matches the field check in `canCreateExecutor`.
     */
    override fun create(commandList: ICommandList, commandType: PredefinedCommandType?, field: IField?, ctx: IContext): ICommandExecutor? {
        return if (predefinedFieldVisibleTo == getCommandField(field)) {
            VisibilityGroupCommandExecutor(fieldValue as XdUserGroup, commandType, commandList)
        } else
            null
    }
}
