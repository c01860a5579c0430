/*
 * Singleton property reference that delegates all its reads and writes to
 * XdOpenIDAuthModule.emailSchema, a nullable string.
 */
package jetbrains.jetpass.auth.module.openid.dnq.plugin

import jetbrains.jetpass.auth.module.openid.dnq.xd.XdOpenIDAuthModule

import kotlin.reflect.KMutableProperty1

internal object OpenIDAuthModuleProviderUpdateEntityClosure :
        KMutableProperty1<XdOpenIDAuthModule, String?> by XdOpenIDAuthModule::emailSchema
