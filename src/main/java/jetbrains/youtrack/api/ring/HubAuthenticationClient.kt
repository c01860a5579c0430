/*
 * Contract for obtaining an AccessToken by logging in as a service.
 */
package jetbrains.youtrack.api.ring

import com.intellij.hub.auth.oauth2.token.AccessToken

interface HubAuthenticationClient {
    fun loginAsHubService(): AccessToken
}
