package jetbrains.charisma.customfields.persistence.fields

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.xdBooleanProp

/**
 * A state; issues in a resolved state count as resolved.
 */
class XdState(entity: Entity) : XdLocalizableField(entity) {
    companion object : XdNaturalEntityType<XdState>("State", LegacyStoreContainer)

    var isResolved: Boolean by xdBooleanProp()
}

class XdStatesBundle(entity: Entity) : XdFieldBundle<XdState>(entity) {
    companion object : XdNaturalEntityType<XdStatesBundle>("StatesBundle", LegacyStoreContainer)

    override val elementType get() = XdState
}
