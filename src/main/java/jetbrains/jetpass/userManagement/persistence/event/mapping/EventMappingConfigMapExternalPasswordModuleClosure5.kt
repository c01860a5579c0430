/*
 * Wraps the changePasswordUri getter of the REST-client ExternalPasswordAuthModule as a shared
 * one-argument function reference, letting mapping code read the URI from an API-side module
 * object.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.auth.module.rest.client.api.ExternalPasswordAuthModule
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Name and signature identify getChangePasswordUri as what this reference reports reflectively.
 */
internal object EventMappingConfigMapExternalPasswordModuleClosure5 : FunctionReferenceImpl(1, ExternalPasswordAuthModule::class.java, "getChangePasswordUri",
                                                                                            "getChangePasswordUri()Ljava/lang/String;",
                                                                                            0),
                                                                      Function1<ExternalPasswordAuthModule, Any?> {
  override fun invoke(module: ExternalPasswordAuthModule): String = module.changePasswordUri
}
