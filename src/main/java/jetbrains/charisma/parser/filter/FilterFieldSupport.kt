package jetbrains.charisma.parser.filter

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.plugin.categorizedFieldService
import jetbrains.charisma.keyword.filterFieldAwareCollection
import jetbrains.charisma.keyword.predefinedFieldService
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.parser.IField
import kotlinx.dnq.toXd
import org.springframework.stereotype.Component

/**
 * A search field kept in an entity: a predefined field by its id in the property [predefinedName],
 * a custom field by its prototype in the link [prototypeLink], or a field that a part adds in one
 * of the [links].
 */
@Component("filterFieldSupport")
class FilterFieldSupport {
    fun find(entity: Entity, predefinedName: String, prototypeLink: String, vararg links: String): IField? =
            (entity.getProperty(predefinedName) as String?)?.let { predefinedFieldService.findPredefinedField(it) }
                    ?: entity.getLink(prototypeLink)?.let { categorizedFieldService.findCategorizedField(it.toXd<XdCustomFieldPrototype>()) }
                    ?: links.asSequence().mapNotNull { filterFieldAwareCollection.getFilterField(entity, it) }.firstOrNull()

    /**
     * Keeps the field in the one place that suits it and clears the others; null clears them all.
     */
    fun setField(entity: Entity, field: IField?, predefinedName: String, prototypeLink: String, vararg links: String) {
        if (field != null && field.isPredefined) entity.setProperty(predefinedName, field.uniqueId) else entity.deleteProperty(predefinedName)
        val prototype = if (field == null || field.isPredefined) null else XdCustomFieldPrototype.findPrototypeById(field.uniqueId)
        if (prototype != null) entity.setLink(prototypeLink, prototype.entity) else entity.deleteLinks(prototypeLink)
        links.forEach { entity.deleteLinks(it) }
        if (field != null && !field.isPredefined && prototype == null) {
            val stored = links.any { filterFieldAwareCollection.setFilterField(entity, it, field) }
            require(stored) { "Field '${field.uniqueId}' can't be stored in ${entity.type}" }
        }
    }
}
