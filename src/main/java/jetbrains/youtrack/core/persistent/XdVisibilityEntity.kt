package jetbrains.youtrack.core.persistent

import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import kotlinx.dnq.query.XdMutableQuery

/**
 * An entity whose visibility can be limited to some groups and users; its owner always sees it.
 */
interface XdVisibilityEntity {
    val permittedOwner: XdUser?
    val permittedGroup: XdMutableQuery<XdUserGroup>
    val permittedUser: XdMutableQuery<XdUser>
}
