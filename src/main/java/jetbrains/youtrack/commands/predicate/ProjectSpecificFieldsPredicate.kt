/*
 * Accepts primary, writable, prototyped command fields that are writable in at least one project
 * and match the command type. Each match records those projects. allProjectsMatched then reports
 * whether every selected project was covered, so the result depends on all earlier calls made on
 * this instance.
 */
package jetbrains.youtrack.commands.predicate

import jetbrains.charisma.parser.filter.BaseFieldNode
import jetbrains.charisma.parser.filter.WriteableFieldNode
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.commands.impl.type.PredefinedCommand
import jetbrains.youtrack.core.persistent.issue.XdProject

open class ProjectSpecificFieldsPredicate(context: IContext, type: PredefinedCommand?) : CommandParserPredicate(context, type?.predefinedCommandType) {
    override val onlyPrimary: Boolean
        get() = true

    /**
     * Never cleared: it only grows as matches succeed.
     */
    private val _matchedProjects = hashSetOf<XdProject>()

    override fun matches(it: Any?): Boolean {
        if (it !is BaseFieldNode<*>) {
            return false
        }

        if (onlyPrimary && !it.isPrimary) {
            return false
        }

        return if (it.fieldAlias.isCommand && it.field.isPrototyped && it is WriteableFieldNode) {
            val projects = it.getWritableProjects(context)
            if (projects.none() || !it.field.matchesCommandType(commandType)) {
                return false;
            }
            _matchedProjects.addAll(projects)
            true
        } else {
            false
        }
    }

    /**
     * True when no projects are selected.
     */
    val allProjectsMatched get() = context.selectedProjects.all { _matchedProjects.contains(it) }
}
