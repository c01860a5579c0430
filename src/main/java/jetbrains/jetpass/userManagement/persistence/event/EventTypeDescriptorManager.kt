/*
 * Looks up the type descriptor for an entity type name, returning null when none is known.
 */
package jetbrains.jetpass.userManagement.persistence.event

import jetbrains.jetpass.userManagement.persistence.event.mapping.TypeDescriptor

interface EventTypeDescriptorManager {
    fun getDescriptorForEntityType(entityType: String): TypeDescriptor?
}
