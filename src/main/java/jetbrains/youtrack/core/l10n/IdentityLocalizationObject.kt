package jetbrains.youtrack.core.l10n

/**
 * A text that is the same in every language.
 */
class IdentityLocalizationObject(private val text: String) : Localization {
    override fun getDefaultMessage(): String = text

    override fun getLocalizedMessage(): String = text
}
