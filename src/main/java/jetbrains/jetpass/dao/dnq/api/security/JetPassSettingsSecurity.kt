package jetbrains.jetpass.dao.dnq.api.security

import jetbrains.jetpass.userManagement.persistence.dnq.XdPublicSettings
import jetbrains.jetpass.userManagement.persistence.dnq.XdSettings

/**
 * The settings are the service's internal data, except the public settings, which anyone may read
 * (they are shown before login).
 */
class JetPassSettingsSecurity : JetPassSecurity<XdSettings>() {
    override val createPermissionKey = "jetbrains.jetpass.low-level"
    override val readPermissionKey = "jetbrains.jetpass.low-level-read"
    override val updatePermissionKey = "jetbrains.jetpass.low-level"
    override val deletePermissionKey = "jetbrains.jetpass.low-level"

    override fun canRead(xd: XdSettings?, full: Boolean): Boolean = xd is XdPublicSettings || super.canRead(xd, full)
}
