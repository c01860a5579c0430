package jetbrains.charisma.customfields.plugin

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.application.AppLifecycleListener
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

/**
 * All custom field types of the application (every CustomFieldType bean).
 */
@Component("customFieldTypesManager")
class CustomFieldTypesManager : AppLifecycleListener {
    @Autowired(required = false)
    private var beans: List<CustomFieldType<*, *>> = emptyList()

    val fieldTypes: List<CustomFieldType<*, *>>
        get() = beans

    final val types: List<CustomFieldType<*, *>>
        @JvmName("typesList") get() = beans

    fun getTypes(): List<CustomFieldType<*, *>> = beans

    /**
     * The type of that name; fails if there is none.
     */
    fun getType(name: String): CustomFieldType<*, *> =
            beans.firstOrNull { it.name == name } ?: throw IllegalArgumentException("Unknown custom field type: $name")

    /**
     * Makes the fields of every type known to the search.
     */
    fun installAll() {
        beans.forEach { it.install() }
    }

    override fun start() = installAll()
}

val customFieldTypesManager: CustomFieldTypesManager
    get() = ServiceLocator.getBean("customFieldTypesManager") as CustomFieldTypesManager
