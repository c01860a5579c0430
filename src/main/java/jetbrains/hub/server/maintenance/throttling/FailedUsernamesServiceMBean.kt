/*
 * This is the JMX contract for FailedUsernamesService: the per-username failure limits, the
 * cooldown settings and the usernames currently throttled.
 */
package jetbrains.hub.server.maintenance.throttling

interface FailedUsernamesServiceMBean {

    var maxFailedUsernamesCount: Int

    val failedUsernamesCount: Int

    var maxFailuresPerKey: Int

    var isCooldownEnabled: Boolean

    var cooldownValue: Int

    var cooldownPeriodSec: Long

    val throttledUsernames: Iterable<String>
}
