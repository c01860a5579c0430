/*
 * Supplies the security service's implementation name each time it is called.
 */
package jetbrains.youtrack.ring.rest

import jetbrains.youtrack.core.security.security

internal object HubIntegrationSettingsPermissionManagementStatusClosure2 : () -> String {
    override fun invoke(): String = security.getImplementationName(true)
}
