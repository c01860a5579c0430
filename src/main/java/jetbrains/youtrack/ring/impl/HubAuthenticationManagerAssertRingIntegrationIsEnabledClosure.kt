/*
 * Receives a store session but ignores it, and throws IllegalStateException unless ringSettings
 * has Hub integration enabled.
 */
package jetbrains.youtrack.ring.impl

import jetbrains.exodus.database.TransientStoreSession
import jetbrains.youtrack.ring.persistence.ringSettings

internal object HubAuthenticationManagerAssertRingIntegrationIsEnabledClosure : Function1<TransientStoreSession, Unit> {
    override fun invoke(session: TransientStoreSession) {
        check(ringSettings.enabled) { "Hub integration is not enabled" }
    }
}
