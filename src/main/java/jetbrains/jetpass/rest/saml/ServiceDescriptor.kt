/*
 * Exposes the identifier, secret and authorization-server base URI of a service.
 */
package jetbrains.jetpass.rest.saml

import java.net.URI

interface ServiceDescriptor {
    val id: String
    val secret: String
    val authServerBaseUri: URI
}
