/*
 * Marks a persistent-to-API field pair as secret, adding no fields or behaviour of its own.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

class SecretFieldDescriptor(
    persistentField: String,
    apiField: String
) : MappedFieldDescriptor(persistentField, apiField)
