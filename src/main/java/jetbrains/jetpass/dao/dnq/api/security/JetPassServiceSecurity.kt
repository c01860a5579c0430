package jetbrains.jetpass.dao.dnq.api.security

import jetbrains.jetpass.api.authority.User
import jetbrains.jetpass.core.lang.contains
import jetbrains.jetpass.service.api.JetPassMainApp
import jetbrains.jetpass.spring.SpringUtils
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import jetbrains.jetpass.userManagement.persistence.dnq.XdRoots
import jetbrains.jetpass.userManagement.persistence.dnq.XdService

import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.emptyQuery
import kotlinx.dnq.query.intersect
import kotlinx.dnq.query.queryOf

/** Class [JetPassServiceSecurity] contains information about actions that can be done with services.*/
internal class JetPassServiceSecurity : JetPassSecurity<XdService>() {
        /** Main application; provides the apriori verified service ids checked in [canCreate].*/
        val jetPass: JetPassMainApp by SpringUtils.bean()

        /**
         * Create, update and delete share one key; read has its own, weaker key.
         */
        override val createPermissionKey: String = "jetbrains.jetpass.low-level"

        override val readPermissionKey: String = "jetbrains.jetpass.low-level-read"

        override val updatePermissionKey: String = "jetbrains.jetpass.low-level"

        override val deletePermissionKey: String = "jetbrains.jetpass.low-level"

        /**
         * @param serviceId Id of service
         * @param serviceKey Key of service
         * @return Is current user allowed to create a service with serviceId and serviceKey.
         * A user may always create a service whose id or key is apriori verified, otherwise only when not banned.
         */
        fun canCreate(serviceId: String?, serviceKey: String?): Boolean {
            val principal = hubPrincipalManager.getCurrentPrincipal()
            if (principal is User) {
                // A match on either the id or the key is enough; both are looked up in the same
                // verified set.
                val verifiedService = jetPass.getAprioryVerifiedServiceIds().contains(serviceId) ||
                    jetPass.getAprioryVerifiedServiceIds().contains(serviceKey)
                // Only user principals are checked for bans; any other principal may always
                // create.
                return if (verifiedService) true else !principal.isBanned
            }
            return true
        }

        override fun canRead(xd: XdService?, full: Boolean): Boolean {
            // Full reads need direct permission or self; group visibility only grants partial
            // reads.
            return canReadByPermission(xd) || !full && canReadByGroupVisibility(xd)
        }

        fun canReadByPermission(xd: XdService?): Boolean {
            return isSelf(xd) || hasPermission(readPermissionKey)
        }

        fun canReadByGroupVisibility(xd: XdService?): Boolean {
            // A null service is never visible; the visibility check runs only for a user
            // principal.
            return if (xd == null) false else checkPermission { xdUserPrincipal: XdBaseUser ->
                xd.isVisibleForUser(xdUserPrincipal)
            }
        }

        override fun canUpdate(xd: XdService?): Boolean {
            // A service may always update and delete itself, whatever its permissions.
            return isSelf(xd) || super.canUpdate(xd)
        }

        override fun canDelete(xd: XdService?): Boolean {
            return isSelf(xd) || super.canDelete(xd)
        }

        override fun filter(unsecured: XdQuery<out XdService>): XdQuery<XdService> {
            return when {
                // The read key lets the caller see the whole unsecured query unfiltered.
                hasPermission(readPermissionKey) -> unsecured
                else -> when (val xdPrincipal = hubPrincipalManager.xdPrincipal) {
                    is XdService -> queryOf(XdService, xdPrincipal).intersect(unsecured)
                    is XdBaseUser -> {
                        // Banned users see no services at all, even ones that would otherwise be
                        // visible to them.
                        if (!xdPrincipal.banned) XdService.getServicesVisibleByUser(xdPrincipal).intersect(unsecured)
                        else XdService.emptyQuery()
                    }
                    else -> XdService.emptyQuery()
                }
            }
        }

        /**
         * Null is never self, so a missing service cannot match an absent principal.
         */
        fun isSelf(xd: XdService?) =
            xd != null && xd == hubPrincipalManager.xdPrincipal

        /**
         * @return Whether the root service is the current principal.*/
        fun byRoot(): Boolean =
            hubPrincipalManager.xdPrincipal == XdRoots.getRootService()
    }
