package jetbrains.charisma.persistent.link

import jetbrains.charisma.main.entityDelegate
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.gap.resource.metadata.string
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.persistent.XdIssueLinkPrototype

/**
 * A type of issue links as the REST API shows it. Everybody may read it; administrators change it.
 */
@RestPublic
open class IssueLinkType : DatabaseEntity() {
    override val xdEntity: XdIssueLinkPrototype by entityDelegate()

    var name: String? by string()

    override fun canAccess(): Boolean = true

    override fun canUpdate(): Boolean = xdLoggedInUser.hasPermission(Permission.ADMIN_UPDATE_APP)
}
