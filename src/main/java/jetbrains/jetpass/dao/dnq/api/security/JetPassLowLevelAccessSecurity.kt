package jetbrains.jetpass.dao.dnq.api.security

import kotlinx.dnq.XdEntity

/**
 * The service's internal data: reading needs the low-level read permission, any change the
 * low-level permission, both held globally.
 */
class JetPassLowLevelAccessSecurity<XD : XdEntity> : JetPassSecurity<XD>(), CreateGlobalSecurity<XD> {
    override val createPermissionKey = "jetbrains.jetpass.low-level"
    override val readPermissionKey = "jetbrains.jetpass.low-level-read"
    override val updatePermissionKey = "jetbrains.jetpass.low-level"
    override val deletePermissionKey = "jetbrains.jetpass.low-level"

    override fun canCreate(): Boolean = hasPermission(createPermissionKey)
}
