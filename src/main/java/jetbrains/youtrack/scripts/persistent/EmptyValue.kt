package jetbrains.youtrack.scripts.persistent

/**
 * How a script output property was empty: present with a null value, or absent.
 */
enum class EmptyValue(val value: String) {
    NULL("null"),
    UNDEFINED("undefined")
}
