/*
 * Reads isAllowedCreateNewUsers from an API-side UserCreationAuthModule through a shared
 * one-argument function reference.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.authority.module.UserCreationAuthModule
import kotlin.jvm.internal.FunctionReferenceImpl

internal object EventMappingConfigMapUserCreationAuthModuleClosure2
  : FunctionReferenceImpl(1, UserCreationAuthModule::class.java, "isAllowedCreateNewUsers", "isAllowedCreateNewUsers()Ljava/lang/Boolean;", 0),
    Function1<UserCreationAuthModule, Any?> {
  // The result is a nullable Boolean, so callers must handle null as well as true and false.
  override fun invoke(module: UserCreationAuthModule): Boolean? = module.isAllowedCreateNewUsers
}
