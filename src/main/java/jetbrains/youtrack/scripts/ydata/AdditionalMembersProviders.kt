package jetbrains.youtrack.scripts.ydata

/**
 * Placeholder text for members that have no documentation.
 */
private const val DOC_MISSING = "TODO documentation missing"
/**
 * Marker text; the escaped dollar keeps it a literal rather than a string template.
 */
private const val DOC_IGNORE = "\$ignore"
