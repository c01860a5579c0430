package jetbrains.charisma.parser.filter

import jetbrains.youtrack.core.persistent.issue.XdProject

/**
 * A field node whose field is readable only in some projects.
 */
interface ReadableFieldNode {
    /**
     * Null projects mean no project context.
     */
    fun isReadAccessibleInProjects(contextProjects: Iterable<XdProject>?): Boolean
}
