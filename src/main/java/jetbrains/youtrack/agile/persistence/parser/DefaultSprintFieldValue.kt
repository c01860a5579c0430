/*
 * Filter value for a board's default sprint that also creates command executors for that sprint.
 * Its description is always taken in the server locale, not the caller's.
 */
package jetbrains.youtrack.agile.persistence.parser

import jetbrains.charisma.parser.filter.NullableFieldValue
import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.api.commands.ICommandExecutor
import jetbrains.youtrack.api.commands.ICommandExecutorFactory
import jetbrains.youtrack.api.commands.ICommandList
import jetbrains.youtrack.api.commands.PredefinedCommandType
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.security.Operation

open class DefaultSprintFieldValue(valueName: String, shouldSuggest: Boolean) :
        NullableFieldValue<XdAgile>(null, valueName, localizer.localizedMsgInServerLocale("DefaultSprintFieldValue.Default_sprint"), 0, shouldSuggest),
        ICommandExecutorFactory {
    override fun matchesContext(context: IContext): Boolean = false

    /**
     * Only a readable board with a default sprint qualifies. This check guards the non-null
     * assertion in DefaultSprintCommandExecutor.
     */
    override fun canCreateExecutor(context: IContext, commandType: PredefinedCommandType?, field: IField?, isSuggest: Boolean): Boolean {
        val sprintField = field as? BoardSprintField ?: return false

        with(sprintField.agile) {
            return isAccessible(Operation.READ) && defaultSprint != null
        }
    }

    /**
     * Relies on canCreateExecutor having returned true: the field is cast without a check, and the
     * executor reads the default sprint again.
     */
    override fun create(commandList: ICommandList, commandType: PredefinedCommandType?, field: IField?, ctx: IContext): ICommandExecutor? {
        return DefaultSprintCommandExecutor((field as BoardSprintField).agile, commandType)
    }
}
