package jetbrains.charisma.keyword

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.plugin.categorizedFieldService
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.parser.IField
import kotlinx.dnq.toXd

/**
 * Reads a search field kept in an entity the way [FilterFieldLink] keeps it: a predefined field by
 * its id in the property [predefinedName], a custom field by its prototype in the link
 * [prototypeLink], or a field that a [FilterFieldAware] part keeps in one of the [links].
 */
class FilterFieldAdapter(
        private val predefinedName: String,
        private val prototypeLink: String,
        private vararg val links: String
) {
    fun getField(entity: Entity): IField? =
            (entity.getProperty(predefinedName) as String?)?.let { predefinedFieldService.findPredefinedField(it) }
                    ?: entity.getLink(prototypeLink)?.let { categorizedFieldService.findCategorizedField(it.toXd<XdCustomFieldPrototype>()) }
                    ?: links.asSequence().mapNotNull { filterFieldAwareCollection.getFilterField(entity, it) }.firstOrNull()
}
