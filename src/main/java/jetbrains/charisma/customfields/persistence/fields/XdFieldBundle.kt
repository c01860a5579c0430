package jetbrains.charisma.customfields.persistence.fields

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query
import kotlinx.dnq.query.sortedBy

/**
 * A bundle whose values are [XdField]s linked to it.
 */
abstract class XdFieldBundle<T : XdField>(entity: Entity) : XdBundle<T>(entity) {
    companion object : XdNaturalEntityType<XdFieldBundle<*>>("FieldBundle", LegacyStoreContainer)

    /**
     * The bundle's values in their order.
     */
    val fields: XdQuery<XdField>
        get() = XdField.query(XdField::bundle eq this).sortedBy(XdField::ordinal)

    val children: XdQuery<XdField>
        get() = fields

    @Suppress("UNCHECKED_CAST")
    val sortedElements: XdQuery<T>
        get() = fields as XdQuery<T>

    @Suppress("UNCHECKED_CAST")
    override fun findElement(name: String): T? = fields.query(XdField::name eq name).firstOrNull() as T?

    /**
     * The largest ordinal among the values, -1 when there are none.
     */
    fun getHighestOrdinal(): Int = fields.asSequence().maxOfOrNull { it.ordinal } ?: -1

    /**
     * The entity type of the bundle's values.
     */
    protected abstract val elementType: XdEntityType<T>

    /**
     * A new value with that name, put last in the bundle.
     */
    fun createElement(name: String): T = elementType.new {
        this.name = name
        this.bundle = this@XdFieldBundle
        this.ordinal = getHighestOrdinal() + 1
    }

    /**
     * The value with that name; a new one, put last, when there is none.
     */
    fun findOrCreateElement(name: String): T = findElement(name) ?: createElement(name)

    val highestOrdinal: Int
        @JvmName("highestOrdinalValue") get() = getHighestOrdinal()
}
