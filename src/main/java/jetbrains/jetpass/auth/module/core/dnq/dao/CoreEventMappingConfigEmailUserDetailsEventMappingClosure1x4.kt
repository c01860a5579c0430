/*
 * Wraps EmailUserDetails.getPassword as a one-argument function object. It yields a nullable
 * Password object, not the String that the entity's password field holds, so the two sides differ
 * in type.
 */
package jetbrains.jetpass.auth.module.core.dnq.dao

import jetbrains.jetpass.auth.module.core.rest.client.api.EmailUserDetails
import jetbrains.jetpass.auth.module.core.rest.client.api.Password
import kotlin.jvm.internal.FunctionReferenceImpl

// Reference to EmailUserDetails.getPassword
internal object CoreEventMappingConfigEmailUserDetailsEventMappingClosure1x4 : FunctionReferenceImpl(
  1, EmailUserDetails::class.java, "getPassword",
  "getPassword()Ljetbrains/jetpass/auth/module/core/rest/client/api/Password;", 0
), (EmailUserDetails) -> Any? {
  override fun invoke(p0: EmailUserDetails): Password? = p0.password
}
