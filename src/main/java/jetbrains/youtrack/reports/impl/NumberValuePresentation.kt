package jetbrains.youtrack.reports.impl

/**
 * A sum of an int or float field, shown as the field formats it.
 */
class NumberValuePresentation(override val value: Number, override val presentation: String) : ValuePresentation()
