package jetbrains.youtrack.localization.service

import java.util.Locale
import jetbrains.exodus.database.TransientStoreSession
import jetbrains.exodus.database.TransientStoreSessionListener
import jetbrains.youtrack.localization.persistence.XdLocalizationControllerUser

/**
 * The one localization user, made on first use.
 */
internal object LocalizationServiceLocalizationUserClosure : (TransientStoreSession) -> XdLocalizationControllerUser {
    override fun invoke(session: TransientStoreSession): XdLocalizationControllerUser = XdLocalizationControllerUser.get()
}

/**
 * Registered with the store for the time of a translation; it takes the store's reports with the listener's defaults.
 */
internal class LocalizationServiceRunTranslationListenerClosure : TransientStoreSessionListener

internal class LocalizationServiceRunTranslationClosure1x1x5(private val fromLocale: Locale, private val toLocale: Locale) : () -> Any? {
    override fun invoke(): Any? = "Translation from $fromLocale to $toLocale finished"
}

internal class LocalizationServiceRunTranslationClosure1x1x6(private val fromLocale: Locale, private val toLocale: Locale) : () -> Any? {
    override fun invoke(): Any? = "Translation from $fromLocale to $toLocale failed"
}
