package jetbrains.charisma.customfields.plugin

import jetbrains.charisma.customfields.complex.common.parser.CategorizedCustomField
import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.springframework.configuration.runtime.ServiceLocator
import org.springframework.stereotype.Component
import java.util.concurrent.ConcurrentHashMap

/**
 * The search fields of the custom fields, by the id of their prototype.
 */
@Component("categorizedFieldService")
class CategorizedFieldService {
    private val fields = ConcurrentHashMap<String, CategorizedCustomField>()

    fun register(prototype: XdCustomFieldPrototype, field: CategorizedCustomField) {
        fields[prototype.id] = field
    }

    fun unregister(prototype: XdCustomFieldPrototype) {
        fields.remove(prototype.id)
    }

    /**
     * The search field of the prototype, or null when it is not installed.
     */
    fun findCategorizedField(prototype: XdCustomFieldPrototype?): CategorizedCustomField? =
            prototype?.let { fields[it.id] }

}

val categorizedFieldService: CategorizedFieldService
    get() = ServiceLocator.getBean("categorizedFieldService") as CategorizedFieldService
