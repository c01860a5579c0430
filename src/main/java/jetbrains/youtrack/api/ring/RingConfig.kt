/*
 * Integration settings and state flags, plus a call that starts the integration.
 */
package jetbrains.youtrack.api.ring

interface RingConfig {
    fun initHubIntegration()

    val isEnabled: Boolean
    val isBroken: Boolean
    val isReadOnly: Boolean
    val hasEmbeddedHub: Boolean
    /**
     * Nullable, unlike the mobile service id and secret below, which are always non-null.
     */
    val youTrackServiceId: String?
    val youtrackMobileServiceId: String
    val youtrackMobileServiceSecret: String
}
