package jetbrains.youtrack.api.customfields

/**
 * Color representation to render values of the fields with corresponding color.
 */
class FieldColor(val bg: String?, val fg: String?)
