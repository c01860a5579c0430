package jetbrains.charisma.customfields.persistence.fields

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdNullableLongProp

/**
 * A version; dates are in milliseconds.
 */
class XdProjectVersion(entity: Entity) : XdField(entity) {
    companion object : XdNaturalEntityType<XdProjectVersion>("ProjectVersion", LegacyStoreContainer)

    var released: Boolean by xdBooleanProp()

    var releaseDate: Long? by xdNullableLongProp()

    var startDate: Long? by xdNullableLongProp()
}

class XdProjectVersionsBundle(entity: Entity) : XdFieldBundle<XdProjectVersion>(entity) {
    companion object : XdNaturalEntityType<XdProjectVersionsBundle>("ProjectVersionsBundle", LegacyStoreContainer)

    override val elementType get() = XdProjectVersion
}
