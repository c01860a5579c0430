package jetbrains.youtrack.core.persistent

import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser

/**
 * A document of a project (an issue, an article) with its number in the project and readable id.
 */
interface XdProjectDocument : XdUpdateAware {
    var project: XdProject
    var reporter: XdUser
    var summary: String?
    var description: String?
    var numberInProject: Long
    val idReadable: String
    val isNew: Boolean
}
