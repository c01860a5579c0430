/*
 * Finds a project by short name; both the argument and the result may be null.
 */
package jetbrains.youtrack.core.persistent

import jetbrains.youtrack.core.persistent.issue.XdProject

interface ProjectShortNameResolver {
    fun resolveByShortName(shortName: String?): XdProject?
}
