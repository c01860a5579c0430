@file:JvmName("AccessUtil")

package jetbrains.charisma.persistent.security

import javax.ws.rs.ForbiddenException

/**
 * Rejects the request with 403 Forbidden unless the caller has access.
 */
fun assertAccess(hasAccess: Boolean) {
    if (!hasAccess) {
        throw ForbiddenException()
    }
}
