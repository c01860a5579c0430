package jetbrains.youtrack.persistent.reaction

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.user.XdUser
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.xdLink1
import kotlinx.dnq.xdRequiredStringProp

/**
 * A reaction (its name, such as "thumbs-up") that a user put on a comment.
 */
class XdReaction(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdReaction>("Reaction", LegacyStoreContainer)

    var reaction: String by xdRequiredStringProp()
    var author: XdUser by xdLink1(XdUser, onTargetDelete = OnDeletePolicy.CASCADE)
}
