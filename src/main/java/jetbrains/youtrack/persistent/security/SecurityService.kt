/*
 * Sends each access check to the XdEntitySecurityService that matches the entity. It looks first
 * by class, walking up the class chain, then by the stored entity type name. The chosen service
 * gets the given project, or its own getProjectSafe result.
 */
package jetbrains.youtrack.persistent.security

import jetbrains.youtrack.core.persistent.issue.XdIssueFolder
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.Permission
import kotlinx.dnq.XdEntity
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

/**
 * Finds the XdEntitySecurityService of an entity by its entity type (or the nearest super type that has one)
 * and asks it. Projects, folders, users and groups answer for themselves; other entities are open.
 */
@Service("securityService")
class SecurityService {
    /**
     * Optional injection: with no service beans, the list stays empty and every check reaches the
     * fallback at the end of isAccessible.
     */
    @Autowired(required = false)
    var services: List<XdEntitySecurityService<*>> = emptyList()

    /**
     * Built on the first lookup by type name; for two services with one type name, associateBy
     * keeps the later one.
     */
    private val byType: Map<String, XdEntitySecurityService<*>> by lazy {
        services.associateBy { it.getXdEntityType().entityType }
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : XdEntity> getService(xdEntity: T): XdEntitySecurityService<T>? {
        // Example: for a subclass of XdIssueComment with no service of its own, the first step
        // finds nothing and the second step matches the comment service.
        var type: Class<*>? = xdEntity.javaClass
        while (type != null && type != XdEntity::class.java) {
            services.firstOrNull { it.getXdEntityType().entityClass == type }?.let {
                return it as XdEntitySecurityService<T>
            }
            type = type.superclass
        }
        // Reached only when no class up to XdEntity matched exactly.
        return byType[xdEntity.entity.type] as XdEntitySecurityService<T>?
    }

    fun getCreatePermission(xdEntity: XdEntity): Permission? = getService(xdEntity)?.getCreatePermission()

    fun isAccessible(xdEntity: XdEntity,
                     project: XdProject? = null,
                     operation: Operation = Operation.READ,
                     user: XdUser = currentUser(),
                     securityCache: SecurityCache = basicSecurityCache): Boolean {
        val service = getService(xdEntity)
        if (service != null) {
            return service.isAccessible(xdEntity, project ?: service.getProjectSafe(xdEntity), operation, user, securityCache)
        }
        // Without a service, folders, users and groups decide for themselves, and any other entity
        // is let through.
        return when (xdEntity) {
            is XdIssueFolder -> xdEntity.isAccessible(operation, user)
            is XdUser -> xdEntity.isAccessible(operation, user)
            is XdUserGroup -> xdEntity.isAccessible(operation, user)
            else -> true
        }
    }
}
