/*
 * Answers whether a token grants a permission on a resource or project. hasPermission resolves the
 * token to a user or service id, or to the guest user when the token is empty and guest mode is
 * on. It then builds a PermissionQuery for that holder and asks the matching DAO, and an
 * InvalidTokenException yields false instead of propagating.
 */
package jetbrains.jetpass.dao.remote

import com.intellij.hub.auth.InvalidTokenException
import com.intellij.hub.auth.oauth2.token.AccessToken

import jetbrains.jetpass.api.authority.auth.TokenInfo
import jetbrains.jetpass.api.security.Resource
import jetbrains.jetpass.dao.api.authority.AuthorityHolderDAO
import jetbrains.jetpass.dao.remote.api.RemoteAPI

class TokenService(
        private val treatEmptyTokenAsGuest: Boolean,
        private val api: RemoteAPI) {

    fun hasPermission(token: String?, permissionId: String, resourceOrProjectId: String): Boolean {
        try {
            val userId: String?
            val serviceId: String?
            if ((token == null || token.isEmpty()) && treatEmptyTokenAsGuest) {
                userId = api.userDAO.guest.id
                serviceId = null
            } else {
                val tokenInfo = checkTokenInfo(token)
                userId = tokenInfo.user
                serviceId = tokenInfo.client
            }
            return buildQuery(userId, serviceId).hasPermission(permissionId, resourceOrProjectId)
        } catch (e: InvalidTokenException) {
            return false
        }
    }

    private abstract class PermissionQuery {
        abstract fun hasPermission(permissionId: String, resourceOrProjectId: String): Boolean

        class False : PermissionQuery() {
            override fun hasPermission(permissionId: String, resourceOrProjectId: String): Boolean {
                return false
            }
        }

        class DAO(private val authHolderId: String, private val api: RemoteAPI, private val dao: AuthorityHolderDAO<*>) : PermissionQuery() {

            override fun hasPermission(permissionId: String, resourceOrProjectId: String): Boolean {
                val resource = api.resourceDAO.get(resourceOrProjectId)
                // The id is tried as a resource first, and only if no resource matches is it
                // looked up as a project.
                return if (resource != null) {
                    dao.hasPermission(authHolderId, api.permissionDAO.get(permissionId), resource)
                } else dao.hasPermission(authHolderId, api.permissionDAO.get(permissionId), api.projectDAO.get(resourceOrProjectId))

            }
        }
    }

    /**
     * A user id takes precedence over a service id; with neither, the returned query answers false
     * for every check.
     */
    private fun buildQuery(userId: String?, serviceId: String?): PermissionQuery {
        if (userId != null) return PermissionQuery.DAO(userId, api, api.userDAO)
        return if (serviceId != null) PermissionQuery.DAO(serviceId, api, api.serviceDAO) else PermissionQuery.False()
    }

    /**
     * @deprecated User checkTokenInfo() instead, it supports permanent tokens
     */
    @Deprecated("User checkTokenInfo() instead, it supports permanent tokens", ReplaceWith("checkTokenInfo(header)"))
    fun checkToken(header: String?): AccessToken {
        return api.requestValidator.getAccessToken(header)
    }

    /**
     * Used by hasPermission to get the user and client ids behind a token.
     */
    fun checkTokenInfo(header: String?): TokenInfo {
        return api.requestValidator.getTokenInfo(header)
    }
}
