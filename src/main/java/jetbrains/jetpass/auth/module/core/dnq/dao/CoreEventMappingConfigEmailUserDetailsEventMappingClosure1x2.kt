/*
 * Exposes the isPasswordChangeRequired read on the EmailUserDetails API type as a one-argument
 * function object. Its descriptor returns java.lang.Boolean, so unlike the entity flag the result
 * may be null.
 */
package jetbrains.jetpass.auth.module.core.dnq.dao

import jetbrains.jetpass.auth.module.core.rest.client.api.EmailUserDetails
import kotlin.jvm.internal.FunctionReferenceImpl

// Reference to EmailUserDetails.isPasswordChangeRequired
internal object CoreEventMappingConfigEmailUserDetailsEventMappingClosure1x2 : FunctionReferenceImpl(
  1, EmailUserDetails::class.java, "isPasswordChangeRequired", "isPasswordChangeRequired()Ljava/lang/Boolean;", 0
), (EmailUserDetails) -> Any? {
  override fun invoke(p0: EmailUserDetails): Boolean? = p0.isPasswordChangeRequired
}
