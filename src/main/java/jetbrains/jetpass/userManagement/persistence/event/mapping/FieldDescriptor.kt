/*
 * Sealed root of the field descriptors; each one carries the name of one persistent field.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

sealed class FieldDescriptor(val persistentField: String)
