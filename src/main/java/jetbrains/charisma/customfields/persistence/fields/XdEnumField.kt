package jetbrains.charisma.customfields.persistence.fields

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import kotlinx.dnq.XdNaturalEntityType

class XdEnumField(entity: Entity) : XdLocalizableField(entity) {
    companion object : XdNaturalEntityType<XdEnumField>("EnumField", LegacyStoreContainer)
}

class XdEnumFieldsBundle(entity: Entity) : XdFieldBundle<XdEnumField>(entity) {
    companion object : XdNaturalEntityType<XdEnumFieldsBundle>("EnumFieldsBundle", LegacyStoreContainer)

    override val elementType get() = XdEnumField
}
