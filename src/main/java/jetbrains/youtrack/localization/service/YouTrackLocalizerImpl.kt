/*
 * Resolves localized messages by id and chooses the locale to use. That locale is the locale of
 * the current issue request, else the logged-in user's profile locale, else serverLocale. A
 * message missing in the chosen locale falls back to the default locale's messages. A message
 * missing there as well throws. A locale with no messages loaded logs an error and also uses the
 * default locale's messages.
 */
package jetbrains.youtrack.localization.service

import jetbrains.charisma.service.userProfileService
import jetbrains.charisma.watchfolder.IssueRequestDataHolder
import jetbrains.mps.internationalization.runtime.Localizer
import jetbrains.teamsys.dnq.runtime.util.DnqUtils
import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.core.l10n.ILocaleEntrty
import jetbrains.youtrack.core.l10n.ILocalizer
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.core.security.xdLoggedInUserOrNull
import jetbrains.youtrack.localization.runtime.Message
import jetbrains.youtrack.localization.runtime.Messages
import jetbrains.youtrack.localization.runtime.MessagesContainer
import jetbrains.youtrack.localization.runtime.SupportedLocales
import mu.KLogging
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service
import java.io.IOException
import java.util.Locale

@Service(value = "localizer")
@LocalScoped
public open class YouTrackLocalizerImpl() : Localizer(), ILocalizer {

    @Autowired
    lateinit var messagesContainer: MessagesContainer

    /**
     * doGetLocale reads the user profile, so when no transient session is open it runs inside a
     * new transaction.
     */
    override val locale: Locale get() = if (DnqUtils.getCurrentTransientSession() != null) doGetLocale() else transactional { doGetLocale() }


    /**
     * This is mutable and starts at the default locale. Each server-locale lookup reads its
     * current value.
     */
    override var serverLocale: Locale = ILocalizer.DEFAULT_LOCALE

    override fun localizedMsgInServerLocale(msgId: String, vararg parameters: Any?): String = getMsgInLocale(msgId, serverLocale, *parameters)

    /**
     * The request holder's locale takes priority over the user's. A user whose profile locale is
     * null gets serverLocale through the elvis.
     */
    private fun doGetLocale(): Locale = when {
        IssueRequestDataHolder.dontCreate?.locale != null -> IssueRequestDataHolder.dontCreate!!.locale!!
        xdLoggedInUserOrNull != null -> xdLoggedInUserOrNull?.let { userProfileService.getGeneralUserProfile(it).locale }
        else -> null
    } ?: serverLocale

    override val allLocales: Iterable<ILocaleEntrty> get() = SupportedLocales.allLocales

    override val communityLocales: Iterable<ILocaleEntrty> get() = SupportedLocales.communityLocales

    /**
     * The language tag "pt-BR" becomes "pt_BR", so name must use underscores to match.
     */
    override fun byLocaleId(name: String): ILocaleEntrty? = allLocales.firstOrNull { it.locale.toLanguageTag().replace("-", "_") == name }

    override fun substituteParams(message: String, vararg params: Any?): String = Message(message).substituteParams(*params)

    /**
     * Only the default locale's messages are checked, so an id that exists only in another locale
     * counts as invalid.
     */
    override fun isValidLocalizationId(id: String): Boolean = defaultMessages.getMessage(id) != null

    override fun localizedMsg(id: String, vararg params: Any?): String = currentMessages.getMessage(id, *params) ?: getDefaultMsg(id, *params)

    override fun getMsgInLocale(id: String, locale: Locale, vararg params: Any?): String {
        return messages(locale)
                .getMessage(id, *params)
                ?: getDefaultMsg(id, *params)
    }

    /**
     * This is the end of every fallback chain. An id that is absent from the default messages
     * raises a RuntimeException.
     */
    override fun getDefaultMsg(id: String, vararg params: Any?): String = defaultMessages.getMessage(id, *params) ?: throw RuntimeException("No localized entry with id '" + id + "'.")

    /**
     * The IOException is rethrown unchecked.
     */
    override fun reload() = try {
        messagesContainer.reload()
    } catch (e: IOException) {
        throw RuntimeException("Cannot reload translations", e)
    }

    /**
     * When the requested locale has no messages, an error is logged and the default locale's
     * messages are used. Those must exist, or !! throws.
     */
    private fun messages(locale: Locale): Messages = when  {
        messagesContainer.getMessages(locale) != null -> messagesContainer.getMessages(locale)!!
        else -> {
            logger.error("Missing messages container for locale: $locale")
            messagesContainer.getMessages(ILocalizer.DEFAULT_LOCALE)!!
        }
    }

    /**
     * This is recomputed on each access, so it follows locale changes within a request.
     */
    private val currentMessages: Messages
        get() = messages(locale)

    private val defaultMessages: Messages
        get() = messages(ILocalizer.DEFAULT_LOCALE)

    companion object : KLogging()
}
