/*
 * Configures the lifecycle of the issue analysis. It supplies the analysis processor and the
 * notification durability, plus the configuration keys and their defaults for disabling, for the
 * timeout and for the start delay.
 */
package jetbrains.youtrack.notifications.durability

import jetbrains.charisma.main.config.ConfigurationParameter
import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.notifications.persistence.XdDurability
import jetbrains.youtrack.notifications.persistence.XdNotificationDurability
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.stereotype.Component

@Component("issueAnalysisDurabilityLifecycle")
@LocalScoped
class IssueAnalysisDurabilityLifecycle : DurabilityLifecycle() {

    @Autowired
    @Qualifier("issueAnalysisDurabilityJobProcessor")
    override lateinit var durabilityJobProcessor: DurabilityJobProcessor

    companion object {
        private const val RESET_KEY = "jetbrains.youtrack.notification.analysis.reset"
        private const val DISABLE_KEY = "jetbrains.youtrack.notification.analysis.disable"
        private const val TIMEOUT_KEY = "jetbrains.youtrack.notification.analysis.timeout"
        private const val DEFAULT_TIMEOUT = 90000L
        private const val START_DELAY_KEY = "jetbrains.youtrack.notification.analysis.startDelay"
        /**
         * This value is 55000, which is 5000 below the sending lifecycle's default, so with both
         * defaults the analysis has the shorter start delay.
         */
        private const val DEFAULT_START_DELAY = 55000L
    }

    override val durability: XdDurability get() = XdNotificationDurability.get()

    override val disableKey: String get() = DISABLE_KEY

    override val timeoutKey: String get() = TIMEOUT_KEY

    override val defaultTimeout: Long get() = DEFAULT_TIMEOUT

    override val startDelayKey: String get() = START_DELAY_KEY

    override val defaultStartDelay: Long get() = DEFAULT_START_DELAY

    override fun applyReset() {
        // Only the exact string true triggers a reset. A missing value, TRUE or any other text
        // leaves the durability as it is.
        if ("true" == ConfigurationParameter.getParameter(RESET_KEY)) {
            transactional {
                // The reset runs in its own transaction, and the reason passed to it names the key
                // that triggered it.
                durability.reset("applying key $RESET_KEY")
            }
        }
    }
}
