package jetbrains.youtrack.persistent

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.user.XdUser
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.xdIntProp
import kotlinx.dnq.xdLink0_N
import kotlinx.dnq.xdLink1

/**
 * A user's subscription to the issues of a watch folder (a tag or a saved search): [mask] holds
 * the bits of the changes the owner is notified of; 0 means none.
 */
class XdWatchRule(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdWatchRule>("WatchRule", LegacyStoreContainer)

    var owner: XdUser by xdLink1(XdUser::watchRules, onTargetDelete = OnDeletePolicy.CASCADE)
    var watchFolder: XdWatchFolder by xdLink1(XdWatchFolder, onTargetDelete = OnDeletePolicy.CASCADE)
    var mask: Int by xdIntProp()
}

/**
 * The watch rules of the user.
 */
val XdUser.watchRules: XdMutableQuery<XdWatchRule> by xdLink0_N(XdWatchRule::owner, onDelete = OnDeletePolicy.CASCADE, onTargetDelete = OnDeletePolicy.CLEAR)
