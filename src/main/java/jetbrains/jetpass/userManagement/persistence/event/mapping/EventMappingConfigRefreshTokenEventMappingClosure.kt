/*
 * Acts as the configuration callback for refresh token event descriptors: invoking it passes three
 * property references to the builder's map, one after another, each with null as the second
 * argument.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.authority.auth.RefreshToken
import jetbrains.jetpass.userManagement.persistence.dnq.oauth.XdRefreshToken

// Registers the refresh token properties tracked in events
internal object EventMappingConfigRefreshTokenEventMappingClosure : Function1<TypeDescriptorBuilder<XdRefreshToken, out RefreshToken>, Unit> {
    override fun invoke(event: TypeDescriptorBuilder<XdRefreshToken, out RefreshToken>) {
        event.map(EventMappingConfigRefreshTokenEventMappingClosure1x1, null)
        event.map(RefreshTokenTokenProperty, null)
        event.map(RefreshTokenPkceProperty, null)
    }
}
