package jetbrains.youtrack.persistent

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdStringProp

/**
 * The id that an entity has in the system that a plugin usage imports from or syncs with.
 */
open class XdExternalReference(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdExternalReference>("ExternalReference", LegacyStoreContainer)

    var id by xdStringProp()

    var integration by xdLink0_1(XdPluginUsage, onTargetDelete = OnDeletePolicy.CASCADE)
}
