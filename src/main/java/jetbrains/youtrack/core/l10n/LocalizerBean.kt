package jetbrains.youtrack.core.l10n

/**
 * The localizer bean, read through a function.
 */
fun getLocalizer(): ILocalizer = localizer
