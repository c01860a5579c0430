package jetbrains.youtrack.core.persistent

import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.core.security.SecurityCompatible
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.query.isNotEmpty

/**
 * An entity whose visibility can be limited to some groups and users; its owner always sees it.
 */
interface XdVisibilityEntity : SecurityCompatible {
    override val permittedOwner: XdUser?
    override val permittedGroup: XdMutableQuery<XdUserGroup>
    override val permittedUser: XdMutableQuery<XdUser>

    /**
     * Whether the visibility is limited to some groups or users.
     */
    val isSecured: Boolean
        get() = permittedGroup.isNotEmpty || permittedUser.isNotEmpty
}
