/*
 * Exposes the buttonFile link of XdOAuth2AuthModule, typed XdFile, as a singleton mutable property
 * reference for generic reads and writes.
 */
package jetbrains.jetpass.auth.module.oauth2.dnq.plugin

import jetbrains.jetpass.auth.module.oauth2.dnq.persistence.XdOAuth2AuthModule
import jetbrains.jetpass.userManagement.persistence.dnq.XdFile
import kotlin.jvm.internal.MutablePropertyReference1Impl

/**
 * Here the descriptor returns an XdFile object type rather than String.
 */
internal object OAuth2AuthModuleProviderUpdateEntityClosure15 : MutablePropertyReference1Impl(
  XdOAuth2AuthModule::class.java, "buttonFile",
  "getButtonFile()Ljetbrains/jetpass/userManagement/persistence/dnq/XdFile;", 0
) {
  override fun get(receiver: Any?): Any? {
    return (receiver as XdOAuth2AuthModule).buttonFile
  }

  /**
   * A null value passes the XdFile? cast; a value of another type fails it.
   */
  override fun set(receiver: Any?, value: Any?) {
    (receiver as XdOAuth2AuthModule).buttonFile = value as XdFile?
  }
}
