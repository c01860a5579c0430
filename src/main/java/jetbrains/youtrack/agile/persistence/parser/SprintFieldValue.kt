/*
 * Represents one sprint as a parser keyword value, labelled with the localized sprints title, and
 * also serves as the factory that turns that keyword into a SprintCommandExecutor. Suggestions
 * leave out archived sprints. An executor can be created only for a board sprint field whose board
 * still holds the sprint and covers every selected project.
 */
package jetbrains.youtrack.agile.persistence.parser

import jetbrains.charisma.keyword.prefixTrees
import jetbrains.charisma.parser.filter.XdEntityFieldValue
import jetbrains.charisma.parser.filter.findKeyWord
import jetbrains.youtrack.agile.persistence.XdSprint
import jetbrains.youtrack.api.commands.ICommandExecutor
import jetbrains.youtrack.api.commands.ICommandExecutorFactory
import jetbrains.youtrack.api.commands.ICommandList
import jetbrains.youtrack.api.commands.PredefinedCommandType
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.api.parser.IFieldValue
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.security.Operation
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.contains

class SprintFieldValue(sprint: XdSprint, matchingStart: Int) : XdEntityFieldValue<XdSprint>(sprint, sprint.name,
        localizer.localizedMsgInServerLocale("SprintFieldValue.Sprints"), matchingStart), ICommandExecutorFactory {

    companion object {
        /**
         * Looks the sprint up by its name under sprintTreeKey, so it finds only values that the
         * installer has placed in the tree.
         */
        fun findKeyWord(value: XdSprint): IFieldValue<*>? {
            return findKeyWord(prefixTrees, SprintFieldValue::class.java, value.name, sprintTreeKey, value)
        }
    }

    /**
     * Captured once at construction, so shouldSuggest sees a later archive toggle only after this
     * value is rebuilt.
     */
    private val archived = sprint.archived

    override val aloneField: IField? get() = sprintFieldType.aloneField

    override fun shouldSuggest() = super.shouldSuggest() && !archived

    override fun create(commandList: ICommandList, commandType: PredefinedCommandType?, field: IField?, ctx: IContext): ICommandExecutor? {
        return SprintCommandExecutor(getFieldValue(), commandType)
    }

    override fun canCreateExecutor(context: IContext, commandType: PredefinedCommandType?, field: IField?, isSuggest: Boolean): Boolean {
        return when {
            field is BoardSprintField -> {
                val agile = field.agile
                if (agile.isAccessible(Operation.READ) && !agile.disableSprints) {
                    // the sprint must still belong to the board of the field
                    val sprint = agile.sprints.asSequence().find { it == getFieldValue() } ?: return false
                    val projects = agile.projects
                    // Uses the sprint's live archived flag rather than the snapshot. Every
                    // selected project must be on the board, so one project outside it makes this
                    // false.
                    !sprint.archived && context.allSelectedProjects { projects.contains(it) }
                } else {
                    false
                }
            }

            else -> false
        }
    }
}
