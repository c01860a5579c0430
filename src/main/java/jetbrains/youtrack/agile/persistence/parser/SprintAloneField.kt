/*
 * Sprint field with a single value that checks whether a sprint value may be used for a set of
 * projects. It matches an issue by handing the check to the sprint logic of that sprint's board.
 */
package jetbrains.youtrack.agile.persistence.parser

import jetbrains.charisma.main.isEmpty
import jetbrains.youtrack.agile.persistence.status.status
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.parser.IFieldValue
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation

import kotlinx.dnq.query.asSequence

class SprintAloneField(name: String) : BaseSprintField(name) {

    override val isMultivalue: Boolean get() {
        return false
    }

    override fun acceptsFieldValue(context: IContext, activity: IContext.Activity, projects: Iterable<XdProject>,
                                   value: IFieldValue<*>): Boolean {
        if (value !is SprintFieldValue) return false
        val sprint = value.getFieldValue()
        if (!sprint.agile.isAccessible(Operation.READ)) return false
        // An empty project list accepts any sprint on a readable board. Otherwise the board must
        // cover at least one of the given projects.
        if (!projects.isEmpty()) {
            return sprint.agile.projects.asSequence().any { it in projects }
        }
        return true
    }

    override fun matchesIssue(issue: XdIssue, value: IFieldValue<*>?, context: IContext, me: XdUser): Boolean? {
        if (value !is SprintFieldValue) return false
        val sprint = value.getFieldValue()
        val agile = sprint.agile
        // Invalid boards never match. If the context is already inside this board's folder, the
        // nested check returns false instead of evaluating the board again. Otherwise the board is
        // pushed while the sprint logic runs and popped afterwards.
        if (agile.status.isValid && !context.isEncloseByIssueFolder(agile)) {
            context.pushEnclosingIssueFolder(agile)
            val result = agile.sprintLogic.matchesIssue(sprint, issue, context)!!
            context.popEnclosingIssueFolder(agile)
            return result
        }
        return false
    }
}
