package jetbrains.youtrack.article.security

import jetbrains.youtrack.core.persistent.article.XdArticle
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.core.security.SecurityCompatible
import jetbrains.youtrack.persistent.security.SecurityCache
import jetbrains.youtrack.persistent.security.XdEntitySecurityService
import jetbrains.youtrack.persistent.security.basicSecurityCache
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asQuery
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.emptyQuery
import kotlinx.dnq.util.getSafe
import org.springframework.stereotype.Service

@Service
class ArticleSecurityService : XdEntitySecurityService<XdArticle> {

    override fun getXdEntityType(): XdEntityType<XdArticle> = XdArticle
    override fun getCreatePermission(): Permission? = Permission.CREATE_ARTICLE

    override fun isAccessible(xdEntity: XdArticle,
                              project: XdProject?,
                              operation: Operation,
                              user: XdUser,
                              securityCache: SecurityCache): Boolean {
        // A fresh visited set per call; the parent-chain walk uses it to stop on cycles.
        return isAccessibleSOESafe(xdEntity, project, operation, user, securityCache, HashSet())
    }

    /**
     *
     * Checks general service access
     * Permissions for READ, UPDATE, LINK: the permitted owner is allowed if they may create articles in the project
     *
     * @param compatible           entity to check access for
     * @param project              article project; without a project only the permitted owner has access
     * @param user                 user to check access for
     * @param securityCache        cache used for permission checks
     * @return whether the user may perform the operation
     */
    fun isAccessibleCompatible(compatible: SecurityCompatible,
                               project: XdProject?,
                               operation: Operation,
                               user: XdUser,
                               securityCache: SecurityCache = basicSecurityCache): Boolean {
        if (user.banned) {
            return false
        }
        // System and service users bypass every check, but a banned flag is checked first and
        // overrides them.
        if (user.isSystem || user.isService) {
            return true
        }

        val ownedByRequester = compatible.permittedOwner == user
        if (project == null) {
            return ownedByRequester
        }

        // The owner gets READ, UPDATE and LINK from the project's create permission alone; DELETE
        // is not covered and falls through.
        if (ownedByRequester && isReporterOperationAllowedByCreate(operation) && securityCache.hasPermission(XdArticle.entityType, Operation.CREATE, project, user)) {
            return true // Create => read, update, link
        }

        // Outside the owner shortcut, update and delete are checked as the stricter "not own"
        // variants, even for the owner.
        val operationToCheck = when (operation) {
            Operation.UPDATE -> Operation.UPDATE_NOT_OWN
            Operation.DELETE -> Operation.DELETE_NOT_OWN
            else -> operation
        }
        // Non-owners also need secured read access to this specific entity on top of the project
        // permission.
        return securityCache.hasPermission(XdArticle.entityType, operationToCheck, project, user) &&
                (ownedByRequester || isSecuredReadAccessible(compatible, user, project, securityCache))
    }

    private fun isReporterOperationAllowedByCreate(operation: Operation) =
            operation == Operation.READ ||
                    operation == Operation.UPDATE ||
                    operation == Operation.LINK

    /**
     * Filters through accessible XdEntities of this type
     * @param xdEntities      XdQuery with specified parameters
     * @param project         specified project entity or null
     * @return an empty query for banned users, all entities for the system user, otherwise only the accessible ones
     */
    override fun filterAccessible(xdEntities: XdQuery<XdArticle>,
                                  project: XdProject?,
                                  operation: Operation,
                                  user: XdUser,
                                  securityCache: SecurityCache): XdQuery<XdArticle> {
        return when {
            user.banned -> emptyQuery(XdArticle)
            // Service users are not exempted here, unlike in isAccessibleCompatible; they go
            // through the per-entity filter.
            user.isSystem -> xdEntities
            else -> xdEntities.asSequence().
                    filter { isAccessible(it, project, operation, user, securityCache) }.
                    map { it.entity }.
                    asIterable().
                    asQuery(XdArticle)
        }
    }

    override fun hasHiddenStuffReadAccess(user: XdUser, project: XdProject, securityCache: SecurityCache): Boolean {
        // Both permissions are required; hidden-stuff access alone does not grant it without
        // article read.
        return securityCache.hasPermissionInProject(Permission.READ_HIDDEN_STUFF, project, user) &&
                securityCache.hasPermissionInProject(Permission.READ_ARTICLE, project, user)
    }

    override fun getProjectSafe(xdEntity: XdArticle): XdProject? {
        return xdEntity.getSafe(XdArticle::project)
    }

    private fun isAccessibleSOESafe(xdEntity: XdArticle,
                                    project: XdProject?,
                                    operation: Operation,
                                    user: XdUser,
                                    securityCache: SecurityCache,
                                    visited: MutableSet<XdArticle>): Boolean {
        // An article already seen on this chain counts as accessible, so a cycle in parent links
        // ends the recursion instead of looping forever.
        if (!visited.add(xdEntity)) {
            return true
        }
        if (xdEntity.deleted) {
            return false
        }

        val parent = xdEntity.parentArticle
        if (parent != null) {
            // Every ancestor must be readable, whatever the requested operation; one unreadable
            // parent denies access to the whole subtree.
            if (!isAccessibleSOESafe(parent, project, Operation.READ, user, securityCache, visited)) {
                return false
            }
        }
        // The caller's project wins; otherwise the article's own project is read, which may still
        // be null and then leaves only the permitted owner.
        val resolvedProject = if (project == null) getProjectSafe(xdEntity) else project
        return isAccessibleCompatible(xdEntity, resolvedProject, operation, user, securityCache)
    }
}
