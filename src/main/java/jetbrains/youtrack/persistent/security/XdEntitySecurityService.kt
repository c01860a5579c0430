package jetbrains.youtrack.persistent.security

import jetbrains.youtrack.core.persistent.XdProjectDocument
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.Permission
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asQuery
import kotlinx.dnq.query.asSequence

/**
 * Decides who may do what with the entities of one type. The SecurityService bean finds the service of an
 * entity by its type.
 */
interface XdEntitySecurityService<T : XdEntity> {
    fun getXdEntityType(): XdEntityType<T>

    /**
     * The permission to create an entity of the type, if there is one.
     */
    fun getCreatePermission(): Permission? = null

    /**
     * The project the entity belongs to, or null; must not fail on a half-deleted entity.
     */
    fun getProjectSafe(xdEntity: T): XdProject? = (xdEntity as? XdProjectDocument)?.project

    fun isAccessible(xdEntity: T,
                     project: XdProject? = getProjectSafe(xdEntity),
                     operation: Operation = Operation.READ,
                     user: XdUser = currentUser(),
                     securityCache: SecurityCache = basicSecurityCache): Boolean

    fun filterAccessible(xdEntities: XdQuery<T>,
                         project: XdProject?,
                         operation: Operation,
                         user: XdUser = currentUser(),
                         securityCache: SecurityCache = basicSecurityCache): XdQuery<T> =
        xdEntities.asSequence()
            .filter { isAccessible(it, project ?: getProjectSafe(it), operation, user, securityCache) }
            .map { it.entity }.asIterable().asQuery(getXdEntityType())

    /**
     * Whether the user may read the hidden (visibility-limited) entities of the project.
     */
    fun hasHiddenStuffReadAccess(user: XdUser, project: XdProject, securityCache: SecurityCache): Boolean =
        securityCache.hasPermissionInProject(Permission.READ_HIDDEN_STUFF, project, user)
}

/**
 * The entity read with the operation by the user, as the service decides, without a project given.
 */
fun <T : XdEntity> XdEntitySecurityService<T>.isAccessible(xdEntity: T, operation: Operation, user: XdUser = currentUser()): Boolean =
    isAccessible(xdEntity, getProjectSafe(xdEntity), operation, user, basicSecurityCache)
