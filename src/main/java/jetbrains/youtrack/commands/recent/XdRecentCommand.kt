/*
 * Persists a recent command as a child of a user profile, holding the required command text, an
 * optional blob-stored comment, a long execution value, and zero-to-many links to the groups and
 * users it is permitted for.
 */
package jetbrains.youtrack.commands.recent

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.persistent.XdUserProfile
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.xdBlobStringProp
import kotlinx.dnq.xdLink0_N
import kotlinx.dnq.xdLongProp
import kotlinx.dnq.xdParent
import kotlinx.dnq.xdRequiredStringProp

public class XdRecentCommand(entity: Entity) : XdEntity(entity) {
  public companion object : XdNaturalEntityType<XdRecentCommand>("RecentCommand", LegacyStoreContainer)

  /**
   * Paired with recentCommands on XdUserProfile, so setting this parent also adds the entity to
   * that profile's children.
   */
  public var userProfile: jetbrains.youtrack.persistent.XdUserProfile by xdParent(`XdUserProfile`::recentCommands)

  public var command: String by xdRequiredStringProp()

  public var comment: String? by xdBlobStringProp()

  public val permittedGroup: XdMutableQuery<XdUserGroup> by xdLink0_N(XdUserGroup)

  public val permittedUser: XdMutableQuery<XdUser> by xdLink0_N(XdUser)

  public var recentExecution: Long by xdLongProp()
}
