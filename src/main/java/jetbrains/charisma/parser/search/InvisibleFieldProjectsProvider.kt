package jetbrains.charisma.parser.search

import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.parser.api.IAstNode

/**
 * The projects where the field of a query node exists but is not visible to the user.
 */
interface InvisibleFieldProjectsProvider {
    fun getPrivateProjects(node: IAstNode, context: IContext, me: XdUser): Collection<XdProject>
}
