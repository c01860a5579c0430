/*
 * An enumerated value and its bundle. The value adds nothing to XdLocalizableField, so it has a
 * name, an ordinal and an optional localized name. Its bundle makes new members of this type
 * through elementType.
 */
package jetbrains.charisma.customfields.persistence.fields

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.annotations.ApiClass
import jetbrains.youtrack.core.annotations.ApiDoc
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import kotlinx.dnq.XdNaturalEntityType

@ApiClass
@ApiDoc("Represents a value in a custom field that stores an enumerated type.")
class XdEnumField(entity: Entity) : XdLocalizableField(entity) {
    companion object : XdNaturalEntityType<XdEnumField>("EnumField", LegacyStoreContainer)
}

class XdEnumFieldsBundle(entity: Entity) : XdFieldBundle<XdEnumField>(entity) {
    companion object : XdNaturalEntityType<XdEnumFieldsBundle>("EnumFieldsBundle", LegacyStoreContainer)

    override val elementType get() = XdEnumField
}
