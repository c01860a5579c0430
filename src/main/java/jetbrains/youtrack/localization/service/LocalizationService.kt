/*
 * Switches the server's locale through a background translation job and exposes that job's
 * progress and error state. changeLocale submits one named job tied to the application metadata
 * entity, and the job calls runTranslation as the localization user. runTranslation runs every
 * injected ITranslator in ordinal order inside one transaction while text indexing is suspended.
 * Between the two translator groups, a flusher step stores and flushes the new locale, and then
 * the localizer's server locale is switched. A job-finished handler clears targetLocale and
 * translationStatus, and isTranslationInProgress looks the job up by the same name.
 */
package jetbrains.youtrack.localization.service

import java.util.Locale

import jetbrains.exodus.core.execution.Job
import jetbrains.exodus.core.execution.JobHandler
import jetbrains.exodus.core.execution.JobProcessor
import jetbrains.exodus.database.TransientStoreSessionListener
import jetbrains.youtrack.api.l10n.ITranslator
import jetbrains.youtrack.api.textindex.suspended
import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.core.l10n.ILocalizer
import jetbrains.youtrack.core.legacy.flush
import jetbrains.youtrack.core.legacy.revert
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.localization.persistence.XdLocalizationControllerUser
import jetbrains.youtrack.persistent.XdApplicationMetaData

import jetbrains.charisma.persistent.xdApplicationMetaData
import jetbrains.charisma.persistence.customfields.userActionJobContainer
import jetbrains.youtrack.core.security.principalManager
import jetbrains.youtrack.core.service.ServerLocaleProvider
import jetbrains.youtrack.gaprest.transientEntityStore
import jetbrains.charisma.persistent.textIndexManager

import mu.KLogging

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.stereotype.Service

@Service("localizationController")
@LocalScoped
open class LocalizationService : jetbrains.youtrack.api.l10n.LocalizationService, ServerLocaleProvider {

    companion object : KLogging()

    /**
     * Both submitJobIfAbsent and the isTranslationInProgress lookup use this as the job key, so
     * the two must stay identical.
     */
    private val YOUTRACK_TRANSLATION_JOB_NAME = "YouTrack translation"

    /**
     * Set from the exception's localized message when a translation fails, and reset to null each
     * time a new translation starts.
     */
    override var translationErrorMessage: String? = null

    /**
     * Holds the requested locale only while a translation job exists; the job-finished handler
     * sets it back to null.
     */
    override var targetLocale: Locale? = null

    override var translationStatus: String? = null

    /**
     * Injection is optional; with no translators, a translation runs only the flusher step.
     */
    @Autowired(required = false)
    var translators: List<ITranslator> = emptyList()

    @Autowired(required = false)
    @Qualifier("transientChangesMultiplexerJobProcessor")
    lateinit var transientChangesMultiplexerJobProcessor: JobProcessor

    @Autowired
    lateinit var localizer: ILocalizer

    /**
     * Compares against the persisted application locale, not the localizer's cached server locale.
     */
    override val isDefaultLocale: Boolean get() {
        return ILocalizer.DEFAULT_LOCALE == XdApplicationMetaData.locale
    }

    override fun isDefaultLocale(locale: Locale): Boolean {
        return ILocalizer.DEFAULT_LOCALE == locale
    }

    val localizationUser: XdLocalizationControllerUser
        get() = transactional(LocalizationServiceLocalizationUserClosure)

    /**
     * Copies the persisted locale into the localizer; serverLocale reflects the stored value only
     * after this has run.
     */
    override fun init() {
        transactional {
            localizer.serverLocale = xdApplicationMetaData.locale
        }
    }

    override val serverLocale: Locale get() {
        return localizer.serverLocale
    }

    override fun changeLocale(locale: Locale) {
        // A request for the locale already stored is ignored: no job starts and any earlier error
        // message is kept.
        if (xdApplicationMetaData.locale == locale) {
            return
        }
        if (!isTranslationInProgress) {
            targetLocale = locale
            translationErrorMessage = null
            // The job sets a temporary server principal for the localization user and unsets it in
            // finally, even when the translation throws.
            val job = userActionJobContainer.submitJobIfAbsent(YOUTRACK_TRANSLATION_JOB_NAME, xdApplicationMetaData) {
                val user = localizationUser as XdUser
                val userEntity = user.entity
                val manager = principalManager
                try {
                    manager.setTemporaryServerPrincipal(userEntity)
                    // The source locale is read in its own transaction when the job runs, not when
                    // it is submitted.
                    runTranslation(transactional { xdApplicationMetaData.locale }, locale)
                } finally {
                    manager.unsetTemporaryServerPrincipal()
                }
            }
            // Clears status and target locale when the job ends, whether it succeeded or failed;
            // translationErrorMessage is left as it is, so a failure stays visible.
            job.registerJobFinishedHandler(object : JobHandler() {
                override fun handle(job: Job) {
                    translationStatus = null
                    targetLocale = null
                }
            })
        } else {
            // A request that arrives while a translation runs is dropped, not queued.
            logger.warn { "Try to change locale while translation is in progress." }
        }
    }

    private fun runTranslation(fromLocale: Locale, toLocale: Locale) {
        val listener = LocalizationServiceRunTranslationListenerClosure()
        textIndexManager.suspended {
            transactional {
                // The exception is kept and rethrown only after revert and listener removal, so it
                // leaves the transaction with the changes already rolled back.
                var caught: RuntimeException? = null
                try {
                    logger.info("Starting translation form $fromLocale to $toLocale")
                    transientEntityStore.addListener(listener)
                    // With translators of ordinals 300, 10, 200 and 150, the steps run as 10 and
                    // 150 under the old server locale, then the flusher, then 200 and 300 after
                    // the switch.
                    val sorted = translators.sortedBy { it.ordinal }
                    // translators below ordinal 200 run before the locale is switched, the rest after it
                    sorted.filter { it.ordinal < 200 }.forEach { it.toLocale(fromLocale, toLocale) }
                    // The flusher is called directly rather than sorted with the others, so its
                    // ordinal of 51 plays no part in where it runs.
                    getFlusherITranslator(listener).toLocale(fromLocale, toLocale)
                    localizer.serverLocale = toLocale
                    sorted.filter { it.ordinal >= 200 }.forEach { it.toLocale(fromLocale, toLocale) }
                    logger.info(LocalizationServiceRunTranslationClosure1x1x5(fromLocale, toLocale))
                } catch (e: RuntimeException) {
                    revert()
                    translationErrorMessage = e.localizedMessage
                    logger.error(e, LocalizationServiceRunTranslationClosure1x1x6(fromLocale, toLocale))
                    caught = e
                } finally {
                    transientEntityStore.removeListener(listener)
                }
                if (caught != null) {
                    throw caught
                }
            }
        }
    }

    /**
     * Removes the listener before it writes and flushes the new locale, then waits on the
     * multiplexer job processor with a limit of 1000 before translation continues.
     */
    internal fun getFlusherITranslator(listener: TransientStoreSessionListener): ITranslator {
        return object : ITranslator {
            override fun toLocale(fromLocale: Locale, toLocale: Locale) {
                transientEntityStore.removeListener(listener)
                xdApplicationMetaData.locale = toLocale
                flush()
                transientChangesMultiplexerJobProcessor.waitForJobs(1000)
            }

            override val ordinal: Int
                get() = 51
        }
    }

    override val isTranslationInProgress: Boolean get() {
        // True only while the container lists a job under this name for the metadata entity.
        return userActionJobContainer.getJobsForParams(xdApplicationMetaData)[YOUTRACK_TRANSLATION_JOB_NAME] != null
    }
}
