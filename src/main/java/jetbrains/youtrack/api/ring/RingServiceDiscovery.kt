/*
 * Looks up registered services by type name, returning either all matches or only the first.
 */
package jetbrains.youtrack.api.ring

import jetbrains.jetpass.api.Service

interface RingServiceDiscovery {

    fun allByType(name: String): Iterable<Service>

    /**
     * Returns null when no service of that type exists.
     */
    fun firstByType(name: String): Service?

    companion object {
        const val SLACK_KONNECTOR = "YouTrack Slack Integration"
    }
}
