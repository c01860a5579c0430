/*
 * Wraps a stored work item type as a parser value that is matched by the type's name and described
 * with a localized message. In commands it only declines: it offers no executor and creates none,
 * so a work item type in a command causes no action.
 */
package jetbrains.youtrack.timetracking.parser

import jetbrains.charisma.parser.DoNothingCommandExecutorFactory
import jetbrains.charisma.parser.filter.XdEntityFieldValue
import jetbrains.youtrack.api.commands.ICommandExecutor
import jetbrains.youtrack.api.commands.ICommandList
import jetbrains.youtrack.api.commands.PredefinedCommandType
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.timetracking.persistence.XdWorkItemType

/**
 * The entity's name is the value's text, and "work item type" is passed as its label.
 */
open class WorkTypeFieldValue(value: XdWorkItemType) : XdEntityFieldValue<XdWorkItemType>(value, value.name, "work item type", 0), DoNothingCommandExecutorFactory {
    override fun getDescription(): String =
            localizer.localizedMsgInServerLocale("WorkTypeFieldValue.work_item_type")

    override fun canCreateExecutor(context: IContext, commandType: PredefinedCommandType?, field: IField?, isSuggest: Boolean): Boolean {
        return false
    }
    /**
     * Returns null for every input, which matches canCreateExecutor always answering false.
     */
    override fun create(commandList: ICommandList, commandType: PredefinedCommandType?, field: IField?, ctx: IContext): ICommandExecutor? {
        return null
    }
}
