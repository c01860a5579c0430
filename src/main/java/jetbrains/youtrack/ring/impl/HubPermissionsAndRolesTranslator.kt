/*
 * When the locale changes and Ring integration is enabled, re-sends every exported permission and
 * then every exported role to Hub through the adapter factory's update calls.
 */
package jetbrains.youtrack.ring.impl

import java.util.Locale
import javax.ws.rs.ClientErrorException
import javax.ws.rs.core.Response
import jetbrains.youtrack.api.l10n.ITranslator
import jetbrains.youtrack.config.ringConfig
import jetbrains.youtrack.core.security.Permission
import jetbrains.jetpass.userManagement.persistence.dnq.XdRole
import jetbrains.youtrack.ring.export.hubAdapterFactory
import kotlinx.dnq.query.toList
import mu.KLogging
import org.springframework.stereotype.Component

@Suppress("unused")
@Component
class HubPermissionsAndRolesTranslator : ITranslator {
    override val ordinal: Int
        get() = 200

    override fun toLocale(fromLocale: Locale, toLocale: Locale) {
        if (ringConfig.isEnabled) {
            val permissionAdapter = hubAdapterFactory.getPermissionAdapter()
            // Permission updates are not guarded, so any exception here aborts the whole run
            // before roles are processed.
            for (permission in Permission.values().filter { permissionAdapter.isExported(it) }) {
                permissionAdapter.update(permission)
            }
            val roleAdapter = hubAdapterFactory.getRoleAdapter()
            for (role in XdRole.all().toList().filter { roleAdapter.isExported(it) }) {
                try {
                    roleAdapter.update(role)
                } catch (e: ClientErrorException) {
                    // A 409 Conflict for a role is logged and skipped, and the loop continues. Any
                    // other client error is rethrown, which stops the remaining roles.
                    if (e.response.status == Response.Status.CONFLICT.statusCode) {
                        logger.warn("Failed to send translation to role ${role.name} because of name conflict in HUB")
                    } else {
                        throw e
                    }
                }
            }
        }
    }

    companion object : KLogging()
}
