/*
 * Sets up the durability lifecycle for article event analysis. It points the base lifecycle at the
 * article analysis singleton and its named job processor, and supplies the configuration keys and
 * defaults for disabling, timeout and start delay. On reset it reads a configuration flag and,
 * when that flag is set, resets the durability record inside a transaction, using a message that
 * names the key.
 */
package jetbrains.youtrack.article.notifications.durability

import jetbrains.charisma.main.config.ConfigurationParameter
import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.notifications.durability.DurabilityJobProcessor
import jetbrains.youtrack.notifications.durability.DurabilityLifecycle
import jetbrains.youtrack.notifications.persistence.XdDurability
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.stereotype.Component

@Component("articleAnalysisDurabilityLifecycle")
@LocalScoped
class ArticleAnalysisDurabilityLifecycle : DurabilityLifecycle() {

    /**
     * The qualifier picks the article processor by bean name, because other DurabilityJobProcessor
     * beans can also be in the context.
     */
    @Autowired
    @Qualifier("articleAnalysisDurabilityJobProcessor")
    override lateinit var durabilityJobProcessor: DurabilityJobProcessor

    companion object {
        private const val RESET_KEY = "jetbrains.youtrack.article.notification.analysis.reset"
        private const val DISABLE_KEY = "jetbrains.youtrack.article.notification.analysis.disable"
        private const val TIMEOUT_KEY = "jetbrains.youtrack.article.notification.analysis.timeout"
        /**
         * The units of these defaults depend on how the base lifecycle reads them, and the
         * configured values under the matching keys override them.
         */
        private const val DEFAULT_TIMEOUT = 90000L
        private const val START_DELAY_KEY = "jetbrains.youtrack.article.notification.analysis.startDelay"
        private const val DEFAULT_START_DELAY = 55000L
    }

    override val durability: XdDurability get() {
        return XdArticleAnalysisDurability.get()
    }

    override val disableKey: String get() {
        return DISABLE_KEY
    }

    override val timeoutKey: String get() {
        return TIMEOUT_KEY
    }

    override val defaultTimeout: Long get() {
        return DEFAULT_TIMEOUT
    }

    override val startDelayKey: String get() {
        return START_DELAY_KEY
    }

    override val defaultStartDelay: Long get() {
        return DEFAULT_START_DELAY
    }

    override fun applyReset() {
        // Only the exact string "true" forces a reset, so a missing parameter, "TRUE" or any other
        // value leaves the durability record untouched.
        val forceReset = "true" == ConfigurationParameter.getParameter(RESET_KEY)
        val forceResetMessage = with(StringBuilder()) {
            if (forceReset) {
                append("applying key $RESET_KEY; ")
            }
            // Yields null when nothing was appended, and that null is what skips the reset below.
            if (isNotEmpty()) toString() else null
        }

        if (forceResetMessage != null) {
            // The reset writes to the store, so it must run inside a transaction.
            transactional {
                durability.reset(forceResetMessage)
            }
        }
    }
}
