package jetbrains.jetpass.dao.dnq.api

import jetbrains.jetpass.userManagement.persistence.event.EventTypeDescriptorManager
import jetbrains.jetpass.userManagement.persistence.event.mapping.TypeDescriptor
import kotlinx.dnq.XdModel
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

/**
 * The DAOs of the service over its own store, one a kind of item, built once with this container so
 * that each can reach the others. Also maps persistent entity types to the API types that the
 * event mapping beans ([TypeDescriptor]) give them.
 */
@Component("daoContainer")
open class JetPassDAOContainer : EventTypeDescriptorManager {

    /**
     * Keyed by persistent entity type name; a later descriptor for the same type replaces an
     * earlier one.
     */
    private var descriptors: Map<String, TypeDescriptor> = emptyMap()

    @Autowired(required = false)
    fun setTypeDescriptors(typeDescriptors: List<TypeDescriptor>) {
        descriptors = typeDescriptors.associateBy { it.persistentType }
    }

    /**
     * A type without a descriptor of its own takes the descriptor of its nearest mapped super
     * type, so a subtype entity is reported under the API type of its parent.
     */
    override fun getDescriptorForEntityType(entityType: String): TypeDescriptor? {
        var current: String? = entityType
        val visited = HashSet<String>()
        while (current != null && visited.add(current)) {
            descriptors[current]?.let { return it }
            current = superTypeOf(current)
        }
        return null
    }

    /**
     * The simple name of the API type of the persistent type, e.g. "User" for a user entity; an
     * unmapped type keeps its persistent name.
     */
    fun getAPIType(entityType: String): String =
        getDescriptorForEntityType(entityType)?.apiType?.simpleName ?: entityType

    private fun superTypeOf(entityType: String): String? {
        val node = XdModel[entityType] ?: return null
        return node.parentNode?.entityType?.entityType
    }
}
