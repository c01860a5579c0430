/*
 * Holds the settings a prototype passes on. XdProjectCustomField.init copies canBeEmpty,
 * nullValueText and isPublic from here when the field is attached to a project.
 */
package jetbrains.charisma.customfields.persistence

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdParent
import kotlinx.dnq.xdStringProp

/**
 * The settings a prototype hands to each project field made from it.
 */
open class XdCustomFieldDefaults(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdCustomFieldDefaults>("CustomFieldDefaults", LegacyStoreContainer)

    /**
     * This is the parent side of the prototype's defaults child link, so each defaults entity
     * belongs to one prototype.
     */
    val prototype: XdCustomFieldPrototype? by xdParent(XdCustomFieldPrototype::defaults)

    var canBeEmpty: Boolean by xdBooleanProp()

    var nullValueText: String? by xdStringProp()

    var isPublic: Boolean by xdBooleanProp()

    fun isPrivate(): Boolean = !isPublic

    /**
     * Privacy is stored only as isPublic. setPrivate(true) writes isPublic = false, and isPrivate
     * then reads true.
     */
    fun setPrivate(private: Boolean) {
        isPublic = !private
    }
}
