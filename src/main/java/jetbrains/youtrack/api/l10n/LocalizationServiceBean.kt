package jetbrains.youtrack.api.l10n

/**
 * The localization service bean, read through a function.
 */
fun getLocalizationService(): LocalizationService = localizationService
