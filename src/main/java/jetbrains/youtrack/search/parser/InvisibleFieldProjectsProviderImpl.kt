/*
 * Registers the bean invisibleFieldProjectsProvider, which passes a parsed query to
 * ProjectsWithNotAccessibleFieldsRequestExecutor and returns its projects for the given context
 * and user. The IAstNode is cast to SearchRequestNode, so any other node type throws
 * ClassCastException.
 */
package jetbrains.youtrack.search.parser

import jetbrains.charisma.parser.search.InvisibleFieldProjectsProvider
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.parser.api.IAstNode
import jetbrains.youtrack.search.executor.ProjectsWithNotAccessibleFieldsRequestExecutor
import org.springframework.stereotype.Component

@Component("invisibleFieldProjectsProvider")
open class InvisibleFieldProjectsProviderImpl : InvisibleFieldProjectsProvider {

    override fun getPrivateProjects(node: IAstNode, context: IContext, me: XdUser): Collection<XdProject> {
        return ProjectsWithNotAccessibleFieldsRequestExecutor().filter(node as SearchRequestNode, context, me)
    }

}
