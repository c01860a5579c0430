/*
 * Decides whether a parsed field node can serve as a command for the context's selected issues.
 * The checks run in order and the first failure rejects: node type, the primary-only filter,
 * command alias, write access, then the field-specific rule.
 */
package jetbrains.youtrack.commands.predicate

import jetbrains.charisma.keyword.predefinedFieldProject
import jetbrains.charisma.parser.filter.BaseFieldNode
import jetbrains.charisma.parser.filter.WriteableFieldNode
import jetbrains.youtrack.api.commands.PredefinedCommandType
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.persistent.canChangeProject

abstract class BaseFieldPredicate(context: IContext, type: PredefinedCommandType?) : CommandParserPredicate(context, type) {
    override fun matches(it: Any?): Boolean {
        if (it !is BaseFieldNode<*>) {
            return false
        }

        if (onlyPrimary && !it.isPrimary) {
            return false
        }

        if (!it.fieldAlias.isCommand) {
            return false
        }

        if (it is WriteableFieldNode && !it.isWriteAccessibleInProjects(context)) { //don't execute commands without write permission in the projects
            return false
        }

        // The project field passes only if every selected issue may change project. Any other
        // field must support the command type.
        return if (it.field == predefinedFieldProject)
            context.allSelectedIssues { issue -> issue.canChangeProject() }
        else
            it.field.matchesCommandType(commandType)
    }

}
