/*
 * Persists one field shown on a card as a CardField entity, linking a custom field prototype, its
 * owning card settings and a presentation. New entities get FULL_NAME presentation before the
 * caller's init block runs.
 */
package jetbrains.youtrack.agile.persistence.card

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.xdLink1
import kotlinx.dnq.xdParent

class XdCardField(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdCardField>("CardField", LegacyStoreContainer) {
        override fun new(init: XdCardField.() -> Unit) = super.new {
            // Set before init() so that a presentation the caller assigns replaces this default.
            presentation = XdCardFieldPresentation.FULL_NAME
            init()
        }
    }

    /**
     * With CASCADE, deleting the linked prototype also deletes this card field.
     */
    var field: XdCustomFieldPrototype by xdLink1(XdCustomFieldPrototype, onDelete = OnDeletePolicy.CASCADE)
    var parent: XdCardSettings by xdParent(XdCardSettings::fields)
    var presentation: XdCardFieldPresentation by xdLink1(XdCardFieldPresentation)
}
