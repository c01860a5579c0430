/*
 * Runtime name-binding annotation that links JAX-RS resources to the filters or interceptors
 * carrying the same annotation.
 */
package jetbrains.jetpass.oauth2.rest.security

import javax.ws.rs.NameBinding
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@NameBinding
@Retention(AnnotationRetention.RUNTIME)
annotation class OAuth(val ignoreEUConsent: Boolean = false)
