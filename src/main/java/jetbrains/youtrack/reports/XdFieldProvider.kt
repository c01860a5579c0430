/*
 * Persistent base entity stored as "FieldProvider", implementing FieldProvider with a string
 * presentation and an optional link to a custom field prototype.
 */
package jetbrains.youtrack.reports

import jetbrains.charisma.customfields.persistence.FieldProvider
import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdStringProp

abstract class XdFieldProvider(entity: Entity) : XdEntity(entity), FieldProvider {
    companion object : XdNaturalEntityType<XdFieldProvider>("FieldProvider", LegacyStoreContainer)

    override var predefinedFieldPresentation by xdStringProp()

    /**
     * Holds at most one prototype. Deleting the prototype clears this link and keeps the provider.
     */
    override var customFieldPrototype by xdLink0_1(XdCustomFieldPrototype, onDelete = OnDeletePolicy.CLEAR)
}
