package jetbrains.youtrack.persistent

import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import kotlinx.dnq.XdEntity

/**
 * Tells which users are relevant to an entity of one type (e.g. to be offered for a mention there).
 */
interface RelevantUsersProvider<T : XdEntity> {
    /**
     * The entity type this provider serves.
     */
    fun getEntityType(): String

    fun extractProject(container: T): XdProject?

    fun extractUsers(container: T): List<XdUser>

    fun isAccessible(container: T, user: XdUser): Boolean
}
