package jetbrains.charisma.parser.filter

import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.core.persistent.issue.XdProject

/**
 * A field node whose field can be changed by a command only where the context allows it.
 */
interface WriteableFieldNode {
    fun isWriteAccessibleInProjects(context: IContext): Boolean

    /**
     * The selected projects in which the field may be changed.
     */
    fun getWritableProjects(context: IContext): Set<XdProject>
}
