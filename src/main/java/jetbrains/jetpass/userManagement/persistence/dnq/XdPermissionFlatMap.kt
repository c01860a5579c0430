package jetbrains.jetpass.userManagement.persistence.dnq

import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asQuery

/** The permission together with every permission it implies, directly or through others. */
val XdPermission.flatMapPermissions: XdQuery<XdPermission>
    get() = (listOf(this) + allImpliedPermissions).map { it.entity }.asQuery(XdPermission)
