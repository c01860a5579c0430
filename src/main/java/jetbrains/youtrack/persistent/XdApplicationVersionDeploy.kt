package jetbrains.youtrack.persistent

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.xdLongProp

/**
 * A deploy of a version of the application, with the time it happened.
 */
class XdApplicationVersionDeploy(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdApplicationVersionDeploy>("ApplicationVersionDeploy", LegacyStoreContainer)

    var timestamp by xdLongProp()
}
