/*
 * Filter value for a board's current sprint that also produces command executors targeting that
 * sprint.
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
import jetbrains.youtrack.core.security.Operation

open class CurrentSprintFieldValue(optionName: String, optionDescription: String, shouldSuggest: Boolean) : NullableFieldValue<XdAgile>(null, optionName, optionDescription, 0, shouldSuggest), ICommandExecutorFactory {
    /**
     * Only a BoardSprintField qualifies, and its board must be readable, have sprints enabled and
     * have a current sprint right now.
     */
    override fun canCreateExecutor(context: IContext, commandType: PredefinedCommandType?, field: IField?, isSuggest: Boolean): Boolean {
        val sprintField = field as? BoardSprintField ?: return false

        with(sprintField.agile) {
            return isAccessible(Operation.READ) && !disableSprints && sprintLogic.getCurrentSprint() != null
        }

    }

    /**
     * Looks up the current sprint again at creation and returns null if none exists by then. The
     * field is cast without a check, so it must be a BoardSprintField.
     */
    override fun create(commandList: ICommandList, commandType: PredefinedCommandType?, field: IField?, ctx: IContext): ICommandExecutor? {
        val defaultSprint = (field as BoardSprintField).agile.sprintLogic.getCurrentSprint() ?: return null
        return CurrentSprintCommandExecutor(defaultSprint, commandType)
    }
}
