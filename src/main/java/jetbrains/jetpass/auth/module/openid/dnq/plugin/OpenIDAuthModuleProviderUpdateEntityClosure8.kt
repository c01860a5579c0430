/*
 * Singleton property reference that delegates all its reads and writes to
 * XdOpenIDAuthModule.isEmailVerified, a non-null Boolean.
 */
package jetbrains.jetpass.auth.module.openid.dnq.plugin

import jetbrains.jetpass.auth.module.openid.dnq.xd.XdOpenIDAuthModule

import kotlin.reflect.KMutableProperty1

internal object OpenIDAuthModuleProviderUpdateEntityClosure8 :
        KMutableProperty1<XdOpenIDAuthModule, Boolean> by XdOpenIDAuthModule::isEmailVerified
