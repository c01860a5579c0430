/*
 * Singleton property reference that delegates all its reads and writes to
 * XdOpenIDAuthModule.buttonFile, an optional XdFile attached to a module.
 */
package jetbrains.jetpass.auth.module.openid.dnq.plugin

import jetbrains.jetpass.auth.module.openid.dnq.xd.XdOpenIDAuthModule
import jetbrains.jetpass.userManagement.persistence.dnq.XdFile

import kotlin.reflect.KMutableProperty1

internal object OpenIDAuthModuleProviderUpdateEntityClosure9 :
        KMutableProperty1<XdOpenIDAuthModule, XdFile?> by XdOpenIDAuthModule::buttonFile
