package jetbrains.charisma.customfields.persistence.fields

import jetbrains.exodus.entitystore.Entity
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
abstract class XdField(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdField>("Field", LegacyStoreContainer)

    var name: String by xdRequiredStringProp(trimmed = true)

    var bundle: XdFieldBundle<*> by xdLink1(XdFieldBundle, onTargetDelete = OnDeletePolicy.CASCADE)

    var description: String? by xdStringProp()

    var colorIndex: Int by xdIntProp()

    var ordinal: Int by xdIntProp()

    var archived: Boolean by xdBooleanProp()

    /**
     * Only a value that has a localized name ([XdLocalizableField]) may be given one.
     */
    fun canBeLocalized(): Boolean = this is XdLocalizableField

    override fun toString(): String = name
}
