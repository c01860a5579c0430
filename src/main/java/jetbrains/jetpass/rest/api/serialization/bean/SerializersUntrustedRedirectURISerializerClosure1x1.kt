/*
 * Stateless singleton function that assigns a nullable redirect URI string to the redirectURI
 * property of an UntrustedRedirectURIJSON, usable as a two-argument setter.
 */
package jetbrains.jetpass.rest.api.serialization.bean

import jetbrains.jetpass.rest.dto.UntrustedRedirectURIJSON

// UntrustedRedirectURIJSON.redirectURI
internal object SerializersUntrustedRedirectURISerializerClosure1x1 : Function2<UntrustedRedirectURIJSON, String?, Unit> {
  override fun invoke(untrustedRedirectURI: UntrustedRedirectURIJSON, redirectURI: String?) {
    untrustedRedirectURI.redirectURI = redirectURI
  }
}
