/*
 * Turns the keyStore getter of the REST-client ExternalPasswordAuthModule into a single shared
 * one-argument function reference; invoking it with a module returns that module's KeyStore, typed
 * non-null.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.ssl.KeyStore
import jetbrains.jetpass.auth.module.rest.client.api.ExternalPasswordAuthModule
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The name and JVM signature given here describe the getter that invoke calls, so reflective use
 * of this reference reports getKeyStore.
 */
internal object EventMappingConfigMapExternalPasswordModuleClosure2 : FunctionReferenceImpl(1, ExternalPasswordAuthModule::class.java, "getKeyStore",
                                                                                            "getKeyStore()Ljetbrains/jetpass/api/ssl/KeyStore;",
                                                                                            0),
                                                                      Function1<ExternalPasswordAuthModule, Any?> {
  override fun invoke(module: ExternalPasswordAuthModule): KeyStore = module.keyStore
}
