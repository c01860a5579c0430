/*
 * Holds the server version read by the settings.json ping.
 */
package jetbrains.youtrack.integration.vcs.impl.space.api

data class SpaceInstance(
    val serverVersion: String,
)
