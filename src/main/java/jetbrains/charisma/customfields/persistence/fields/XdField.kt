package jetbrains.charisma.customfields.persistence.fields

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.annotations.ApiClass
import jetbrains.youtrack.core.annotations.ApiDoc
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdIntProp
import kotlinx.dnq.xdLink1
import kotlinx.dnq.xdRequiredStringProp
import kotlinx.dnq.xdStringProp

/**
 * One value of a field bundle: its name, place ([ordinal]) in the bundle, description and color
 * (an index into the palette; 0 is no color). An archived value is no longer offered.
 */
@ApiClass
@ApiDoc("Represents a value in a set of values for a custom field.")
abstract class XdField(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdField>("Field", LegacyStoreContainer)

    @ApiDoc("The name of the value.")
    var name: String by xdRequiredStringProp(trimmed = true)

    var bundle: XdFieldBundle<*> by xdLink1(XdFieldBundle, onTargetDelete = OnDeletePolicy.CASCADE)

    @ApiDoc("The description of the value.")
    var description: String? by xdStringProp()

    var colorIndex: Int by xdIntProp()

    @ApiDoc("The position of the value in the set of values for the custom field.")
    var ordinal: Int by xdIntProp()

    @ApiDoc("If the value is archived, this property is `true`.")
    var archived: Boolean by xdBooleanProp()

    /**
     * Only a value that has a localized name ([XdLocalizableField]) may be given one.
     */
    fun canBeLocalized(): Boolean = this is XdLocalizableField

    override fun toString(): String = name
}
