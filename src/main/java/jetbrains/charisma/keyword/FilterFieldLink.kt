package jetbrains.charisma.keyword

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.plugin.categorizedFieldService
import jetbrains.gap.resource.metadata.PropertyDelegate
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import kotlinx.dnq.toXd
import kotlin.reflect.KProperty

/**
 * A search field stored in an entity: a predefined field by its id in the property
 * [predefinedName], a custom field by its prototype in the link [name], or a field that a
 * [FilterFieldAware] part keeps in one of the [links].
 */
class FilterFieldLink<R : DatabaseEntity>(
        private val predefinedName: String? = null,
        name: String,
        private vararg val links: String
) : PropertyDelegate<R, FilterField>() {
    private val prototypeLink = name

    override fun getValue(thisRef: R, property: KProperty<*>): FilterField {
        val entity = thisRef.entity
        val field = predefinedName?.let { entity.getProperty(it) as String? }?.let { predefinedFieldService.findPredefinedField(it) }
                ?: entity.getLink(prototypeLink)?.let { categorizedFieldService.findCategorizedField(it.toXd<XdCustomFieldPrototype>()) }
                ?: links.asSequence().mapNotNull { filterFieldAwareCollection.getFilterField(entity, it) }.firstOrNull()
                ?: return noField()
        return filterFieldAwareCollection.wrap(field)
    }

    /**
     * Keeps the field in the one place that suits it and clears the property and the prototype
     * link, which are read first.
     */
    override fun setValue(thisRef: R, property: KProperty<*>, value: FilterField) {
        val entity = thisRef.entity
        val field = value.baseField
        predefinedName?.let {
            if (field.isPredefined) entity.setProperty(it, field.uniqueId) else entity.deleteProperty(it)
        }
        val prototype = if (field.isPredefined) null else XdCustomFieldPrototype.findPrototypeById(field.uniqueId)
        if (prototype != null) entity.setLink(prototypeLink, prototype.entity) else entity.deleteLinks(prototypeLink)
        if (!field.isPredefined && prototype == null) {
            val stored = links.any { filterFieldAwareCollection.setFilterField(entity, it, field) }
            require(stored) { "Field '${field.uniqueId}' can't be stored in ${thisRef.entityType}" }
        }
    }

    /**
     * No field is set yet: the property reads as null, whatever its declared type.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> noField(): T = null as T
}
