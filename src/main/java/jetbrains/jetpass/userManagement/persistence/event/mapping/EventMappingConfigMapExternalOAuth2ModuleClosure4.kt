/*
 * Exposes the extensionGrantType getter of the REST-client ExternalOAuth2Module as one shared
 * function reference object; invoking it with a module reads that value, which may be null, for
 * event mapping code.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.auth.module.rest.client.api.ExternalOAuth2Module
import kotlin.jvm.internal.FunctionReferenceImpl

internal object EventMappingConfigMapExternalOAuth2ModuleClosure4 : FunctionReferenceImpl(1, ExternalOAuth2Module::class.java, "getExtensionGrantType",
                                                                                          "getExtensionGrantType()Ljava/lang/String;", 0),
                                                                    Function1<ExternalOAuth2Module, Any?> {
  override fun invoke(module: ExternalOAuth2Module): String? = module.extensionGrantType
}
