/*
 * Exposes one agile board's sprints as a multi-valued issue field for search queries, issue
 * matching and commands. A value names an explicit sprint, the board's default sprint or its
 * current sprint, and each is resolved to a sprint and handed to the board's sprint logic.
 * Matching and "has" checks push the board onto the context as the enclosing issue folder, query
 * the sprint logic, then pop it. They return false or null when the board is already enclosing or
 * its status is invalid. With sprints disabled the alias mask shrinks to command, has, sort and
 * presentation, and commands with no type stop matching.
 */
package jetbrains.youtrack.agile.persistence.parser

import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.agile.persistence.XdSprint
import jetbrains.youtrack.agile.persistence.removeIssue
import jetbrains.youtrack.agile.persistence.status.status
import jetbrains.youtrack.api.commands.ICommandExecutorFactory
import jetbrains.youtrack.api.commands.PredefinedCommandType
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.parser.AliasFlag
import jetbrains.youtrack.api.parser.DateGrouping
import jetbrains.youtrack.api.parser.FieldAlias
import jetbrains.youtrack.api.parser.IFieldValue
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.gaprest.db.util.asIterable
import kotlinx.dnq.query.XdQuery

/**
 * The alias mask is chosen once, from disableSprints at construction, so later toggling of that
 * flag does not change this instance's aliases.
 */
open class BoardSprintField(val agile: XdAgile) : BaseSprintField(
        getBoardPresentation(agile.name),
        if (agile.disableSprints) ALIAS_MASK_NO_SPRINTS else FieldAlias.ALL
) {

    companion object {
        protected val ALIAS_MASK_NO_SPRINTS = AliasFlag.toMask(*arrayOf(AliasFlag.COMMAND, AliasFlag.HAS, AliasFlag.SORT, AliasFlag.PRESENTATION))
    }

    /**
     * Always true because getValues can return several sprints of this board for one issue.
     */
    override val isMultivalue: Boolean get() {
        return true
    }

    override fun filter(value: IFieldValue<*>, context: IContext, me: XdUser): XdQuery<XdIssue>? {
        if (value is CurrentSprintFieldValue) {
            // The current sprint is looked up when the filter is built, so the same query text
            // follows the board as its current sprint changes.
            return filter(agile.getSprintLogic().getCurrentSprint(), context)
        } else {
            return super.filter(value, context, me)
        }
    }

    override fun matchesCommandType(commandType: PredefinedCommandType?): Boolean {
        // Only the untyped case is blocked when sprints are disabled; any explicit command type
        // still goes to the base check.
        if (commandType == null && agile.disableSprints) return false
        return super.matchesCommandType(commandType)
    }

    override fun acceptsFieldValue(context: IContext, activity: IContext.Activity, projects: Iterable<XdProject>, value: IFieldValue<*>): Boolean {
        if (value is SprintFieldValue) {
            val sprint = value.fieldValue as XdSprint
            // A removed sprint is rejected even when it still belongs to this board.
            if (sprint.isRemoved) {
                return false
            }
            // Sprints of other boards are rejected, and so is every explicit sprint when the user
            // cannot read this board.
            return sprint.agile == agile && agile.isAccessible(Operation.READ)
        }
        if (value is DefaultSprintFieldValue) {
            return agile.defaultSprint != null
        }
        if (value is CurrentSprintFieldValue) {
            return agile.getSprintLogic().getCurrentSprint() != null
        }
        // Any other value type is not a value of this field.
        return false
    }

    override fun getValues(issue: XdIssue, me: XdUser, group: DateGrouping?): Iterable<IFieldValue<*>> {
        // Every sprint must have a keyword value; one without it aborts the whole call with a
        // RuntimeException instead of being skipped.
        return agile.getSprintLogic().getIssueSprints(issue).asIterable().map({ SprintFieldValue.findKeyWord(it) ?: throw RuntimeException("Could find sprint field value " + it) })
    }


    override fun matchesIssue(issue: XdIssue, value: IFieldValue<*>?, context: IContext, me: XdUser): Boolean? {
        // If this board is already the enclosing folder, the call returns false instead of
        // evaluating the board's sprints inside itself.
        if (agile.status.isValid && !context.isEncloseByIssueFolder(agile)) {
            context.pushEnclosingIssueFolder(agile)
            val sprint: XdSprint? = when {
                value is SprintFieldValue -> value.fieldValue as XdSprint
                value is DefaultSprintFieldValue -> agile.defaultSprint
                value is CurrentSprintFieldValue -> agile.getSprintLogic().getCurrentSprint()
                else -> null
            }
            // A value that resolves to no sprint, or to a removed one, yields false after the
            // folder is popped.
            if (sprint != null && !sprint.isRemoved) {
                val result = agile.getSprintLogic().matchesIssue(sprint, issue, context)
                // The pop must come before every return so the context's folder stack stays
                // balanced for callers.
                context.popEnclosingIssueFolder(agile)
                return result
            }
            context.popEnclosingIssueFolder(agile)
            return false
        }
        return false
    }

    override fun matchesHasField(issue: XdIssue, context: IContext, me: XdUser): Boolean {
        if (agile.status.isValid && !context.isEncloseByIssueFolder(agile)) {
            context.pushEnclosingIssueFolder(agile)
            val sprintLogic = agile.getSprintLogic()
            // True when any sprint of the board matches; a board with no sprints gives false.
            val result = agile.sprints.asIterable().any { sprint -> sprintLogic.matchesIssue(sprint, issue, context) }
            context.popEnclosingIssueFolder(agile)
            return result
        }
        return false
    }

    /**
     * Adding puts the issue into the current sprint and reports false when sprints are not
     * explicit or there is no current sprint. Removing takes the issue out of every sprint of the
     * board and always reports true.
     */
    override fun addHasField(issue: XdIssue, pos: Boolean): Boolean {
        if (pos) {
            val sprintLogic = agile.getSprintLogic()
            if (!sprintLogic.isExplicit) {
                return false
            }
            val currentSprint = sprintLogic.getCurrentSprint() ?: return false
            sprintLogic.addExplicitIssue(currentSprint, issue)
        } else {
            for (sprint in agile.sprints.asIterable()) {
                sprint.removeIssue(issue);
            }
        }
        return true
    }

    override fun filterHasField(context: IContext, me: XdUser): XdQuery<XdIssue>? {
        // Null means no query could be built, either because the board is invalid or because it is
        // already enclosing.
        if (agile.status.isValid && !context.isEncloseByIssueFolder(agile)) {
            context.pushEnclosingIssueFolder(agile)
            val issues = agile.getSprintLogic().getIssues(context)
            context.popEnclosingIssueFolder(agile)
            return issues
        }
        return null
    }

    override fun getAddValueCommandExecutorFactory(context: IContext): ICommandExecutorFactory? {
        val currentSprint = agile.getSprintLogic().getCurrentSprint()
        // With no current sprint there is no add command for this field.
        return currentSprint?.let { PresetCommandExecutorFactory(CurrentSprintCommandExecutor(it, PredefinedCommandType.add)) }
    }

    override fun getRemoveValueCommandExecutorFactory(context: IContext): ICommandExecutorFactory? {
        // Unlike adding, removal is always offered, whether or not a current sprint exists.
        return PresetCommandExecutorFactory(RemoveAllBoardSprintsCommandExecutor(this))
    }
}
