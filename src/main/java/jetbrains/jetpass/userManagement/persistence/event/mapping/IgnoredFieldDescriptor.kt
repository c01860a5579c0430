package jetbrains.jetpass.userManagement.persistence.event.mapping

/**
 * Persistent field whose changes are ignored.
 */
class IgnoredFieldDescriptor(persistentField: String)
  : FieldDescriptor(persistentField) {

  /**
   * The suffix marks the field as ignored in the text output.
   */
  override fun toString(): String = "$persistentField [ignored]"
}
