package jetbrains.charisma.keyword

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.plugin.categorizedFieldService
import jetbrains.exodus.entitystore.Entity
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.parser.IField
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

/**
 * All search fields by id: the predefined ones, those of the custom field prototypes, and those of
 * every [FilterFieldAware] bean.
 */
@Component("filterFieldAwareCollection")
class FilterFieldAwareCollection {
    @Autowired(required = false)
    var awares: List<FilterFieldAware> = emptyList()

    fun find(id: String): IField? =
            predefinedFieldService.findPredefinedField(id)
                    ?: XdCustomFieldPrototype.findPrototypeById(id)?.let { categorizedFieldService.findCategorizedField(it) }
                    ?: awares.asSequence().mapNotNull { it.find(id) }.firstOrNull()

    /**
     * The REST view of the field: the one of the part that adds it, or a plain [FilterField].
     */
    fun wrap(field: IField): FilterField = awares.firstOrNull { it.matches(field) }?.wrap(field) ?: FilterField(field)

    fun getFilterField(entity: Entity, linkName: String): IField? =
            awares.asSequence().mapNotNull { it.getFilterField(entity, linkName) }.firstOrNull()

    /**
     * Stores the field in the link through the part that adds it; false when no part knows the field.
     */
    fun setFilterField(entity: Entity, linkName: String, field: IField): Boolean {
        val aware = awares.firstOrNull { it.matches(field) } ?: return false
        aware.setFilterField(entity, linkName, field)
        return true
    }
}

val filterFieldAwareCollection: FilterFieldAwareCollection
    get() = ServiceLocator.getBean("filterFieldAwareCollection") as FilterFieldAwareCollection
