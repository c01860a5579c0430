/*
 * A single-argument function object that maps a permission to its impliedPermissions query, usable
 * anywhere a Function1 from XdPermission is expected.
 */
package jetbrains.jetpass.userManagement.persistence

import jetbrains.jetpass.userManagement.persistence.dnq.XdPermission
import kotlin.jvm.internal.Lambda
import kotlinx.dnq.query.XdMutableQuery

internal object RoleResetUtilResetPermissionsClosure3: Lambda<XdMutableQuery<XdPermission>>(1), Function1<XdPermission, XdMutableQuery<XdPermission>> {

    override fun invoke(it: XdPermission) = it.impliedPermissions
}
