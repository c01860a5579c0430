package jetbrains.charisma.customfields.persistence.fields

import jetbrains.charisma.customfields.persistence.XdProjectCustomField
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query
import kotlinx.dnq.xdRequiredStringProp

/**
 * A named set of values ([T]) that fields of a bundle type choose from.
 */
abstract class XdBundle<T : XdEntity>(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdBundle<*>>("Bundle", LegacyStoreContainer)

    var name: String by xdRequiredStringProp()

    /**
     * The value of the bundle with that name, or null.
     */
    abstract fun findElement(name: String): T?

    /**
     * The project fields that take their values from this bundle.
     */
    val projectFieldUsages: XdQuery<XdProjectCustomField>
        get() = XdProjectCustomField.query(XdProjectCustomField::bundle eq this)
}
