/*
 * Sets up a durability job processor from configuration when the application starts, then queues
 * its first job. Start delay, timeout and disable flags are read and pushed into the processor,
 * and the subclass's applyReset runs. The disable steps must come before queueFirst, because
 * queueFirst schedules nothing once the processor is stopped. Any Throwable is logged rather than
 * rethrown, so a failure before queueFirst leaves no job queued.
 */
package jetbrains.youtrack.notifications.durability

import jetbrains.charisma.main.config.ConfigurationParameter
import jetbrains.youtrack.api.application.AppLifecycleListener
import jetbrains.youtrack.notifications.persistence.XdDurability

import mu.KLogging

abstract class DurabilityLifecycle: AppLifecycleListener {

    companion object : KLogging()

    val title: String
        get() = durability.title

    abstract val durability: XdDurability

    abstract val durabilityJobProcessor : DurabilityJobProcessor

    override fun start() {
        try {
            initDurability()
            applyStartDelay()
            applyTimeout()
            applyDisable()
            applyReset()
            durabilityJobProcessor.queueFirst()
        } catch (t: Throwable) {
            logger.error(t) { "$title restart failed" }
        }
    }

    override fun stop() {
        logger.debug { "$title was stopped" }
    }

    /**
     * Only evaluates the durability getter, so any failure in it happens first and is caught in
     * start.
     */
    private fun initDurability() {
        durability
    }

    abstract val disableKey: String

    abstract fun applyReset()

    abstract val timeoutKey: String

    abstract val defaultTimeout: Long

    private fun applyTimeout() {
        val timeoutOption = ConfigurationParameter.getParameter(timeoutKey)
        // A missing or non-numeric value such as "abc" falls back to defaultTimeout.
        val timeout = timeoutOption?.toLongOrNull() ?: defaultTimeout
        durabilityJobProcessor.timeout = timeout
    }

    abstract val startDelayKey: String

    abstract val defaultStartDelay: Long

    private fun applyStartDelay() {
        val startDelayOption = ConfigurationParameter.getParameter(startDelayKey)
        val startDelay = startDelayOption?.toLongOrNull() ?: defaultStartDelay
        durabilityJobProcessor.startDelay = startDelay
    }

    private fun applyDisable() {
        applyNotificationDisableKey()
        applyDisableKey()
    }

    private fun applyNotificationDisableKey() {
        // Only the first key listed for the parameter is checked.
        val key = ConfigurationParameter.DISABLE_NOTIFICATIONS.key.get(0)
        if (isTrueParameter(key)) {
            durabilityJobProcessor.stopDurability("$key=true")
        }
    }

    /**
     * Open so that subclasses can replace how their own disable key is handled.
     */
    protected open fun applyDisableKey() {
        if (isTrueParameter(disableKey)) {
            durabilityJobProcessor.stopDurability("$disableKey=true")
        }
    }

    private fun isTrueParameter(option: String): Boolean =
            ConfigurationParameter.getParameter(option)?.toBoolean() ?: false

}
