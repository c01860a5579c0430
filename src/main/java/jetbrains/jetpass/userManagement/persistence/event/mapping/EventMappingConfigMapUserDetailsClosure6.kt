/*
 * Reads the AuthModule of an API-side UserDetails through a single shared one-argument function
 * reference, usable wherever a Function1 over UserDetails is expected.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.authority.details.UserDetails
import jetbrains.jetpass.api.authority.module.AuthModule
import kotlin.jvm.internal.FunctionReferenceImpl

internal object EventMappingConfigMapUserDetailsClosure6 : FunctionReferenceImpl(1, UserDetails::class.java, "getAuthModule",
                                                                                 "getAuthModule()Ljetbrains/jetpass/api/authority/module/AuthModule;", 0),
                                                           Function1<UserDetails, Any?> {
  /**
   * The result is nullable, so details without a module yield null rather than failing here.
   */
  override fun invoke(details: UserDetails): AuthModule? = details.authModule
}
