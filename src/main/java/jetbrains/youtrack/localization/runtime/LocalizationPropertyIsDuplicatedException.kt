package jetbrains.youtrack.localization.runtime

/**
 * A localization bundle defines the same key twice.
 */
class LocalizationPropertyIsDuplicatedException(message: String) : RuntimeException(message)
