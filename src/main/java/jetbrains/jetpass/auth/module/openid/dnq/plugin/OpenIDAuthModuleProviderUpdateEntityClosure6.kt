/*
 * Singleton property reference that delegates all its reads and writes to
 * XdOpenIDAuthModule.urlPattern, a nullable string.
 */
package jetbrains.jetpass.auth.module.openid.dnq.plugin

import jetbrains.jetpass.auth.module.openid.dnq.xd.XdOpenIDAuthModule

import kotlin.reflect.KMutableProperty1

internal object OpenIDAuthModuleProviderUpdateEntityClosure6 :
        KMutableProperty1<XdOpenIDAuthModule, String?> by XdOpenIDAuthModule::urlPattern
