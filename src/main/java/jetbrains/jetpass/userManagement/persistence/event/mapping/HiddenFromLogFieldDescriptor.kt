package jetbrains.jetpass.userManagement.persistence.event.mapping

/**
 * Fields marked with this class are hidden from the log.
 */
class HiddenFromLogFieldDescriptor(persistentField: String,
                                   apiField: String)
  : MappedFieldDescriptor(persistentField, apiField)
