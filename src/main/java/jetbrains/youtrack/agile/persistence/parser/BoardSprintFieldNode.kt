/*
 * Parser node for a board sprint field that supplies its suggestion text and decides read and
 * write access for the board's sprints. Reading needs read access to the board, plus either no
 * project context or at least one shared project. Writing also needs every selected project to
 * belong to the board and the per-issue sprint-change check to pass. The node stops being valid
 * once the board is removed.
 */
package jetbrains.youtrack.agile.persistence.parser

import jetbrains.charisma.main.isEmpty
import jetbrains.charisma.parser.filter.BaseFieldNode
import jetbrains.charisma.parser.filter.ReadableFieldNode
import jetbrains.charisma.parser.filter.WriteableFieldNode
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.parser.FieldAlias
import jetbrains.youtrack.api.parser.Suggestion
import jetbrains.youtrack.core.l10n.getLocalizer
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.security.Operation
import kotlinx.dnq.query.asIterable
import kotlinx.dnq.query.toSet

open class BoardSprintFieldNode(field: BoardSprintField, alias: FieldAlias, matchingStart: Int) : BaseFieldNode<BoardSprintField>(field, alias, matchingStart), WriteableFieldNode, ReadableFieldNode{

    override fun getSuggestionDescription(): String {
        return getLocalizer().localizedMsgInServerLocale("BoardSprintFieldNode.by_sprints_of_board_{0}", field.agile.name)
    }

    override fun getSuggestion(matching: String?, completionStart: Int, completionEnd: Int, description: String?): Suggestion? {
        // Boards the user cannot read are never offered as completions.
        if (!field.agile.isAccessible(Operation.READ)) return null //do not suggest inaccessible agile boards

        return super.getSuggestion(matching, completionStart, completionEnd, description)
    }

    override fun isReadAccessibleInProjects(contextProjects: Iterable<XdProject>?): Boolean {
        val agile = field.agile
        if (!agile.isAccessible(Operation.READ)) {
            return false
        }
        // A missing or empty project context places no restriction. Example: context {A, B} and
        // board projects {B, C} intersect in {B}, so read access is granted.
        if (contextProjects == null || contextProjects.isEmpty()) {
            return true
        }
        val inter = contextProjects.intersect(agile.projects.asIterable())
        return !inter.isEmpty()
    }

    override fun isWriteAccessibleInProjects(context: IContext): Boolean {
        val agile = field.agile
        val contextProjects = context.selectedProjects.toList()
        // Every selected project must be on the board: selected {A, B} with board {A} fails. An
        // empty selection passes this check.
        if (!agile.projects.toSet().containsAll(contextProjects)) {
            return false
        }
        if (!agile.isAccessible(Operation.READ)) {
            return false
        }
        // Last step: each selected issue is checked with canChangeIssueSprint.
        return context.allSelectedIssues { issue ->  agile.canChangeIssueSprint(issue) }
    }

    override fun getWritableProjects(context: IContext): Set<XdProject> {
        if (isWriteAccessibleInProjects(context)) {
            // The result is all selected projects or none, never a partial set.
            return context.selectedProjects.toSet()
        }
        return emptySet()
    }

    override val isValid get() = !field.agile.isRemoved
}
