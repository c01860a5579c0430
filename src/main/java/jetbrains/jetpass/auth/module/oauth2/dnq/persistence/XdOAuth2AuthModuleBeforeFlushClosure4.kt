/*
 * Exposes the userInfoUrl string of an XdOAuth2AuthModule as a mutable property reference that
 * reads and writes it through an untyped receiver.
 */
package jetbrains.jetpass.auth.module.oauth2.dnq.persistence

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object XdOAuth2AuthModuleBeforeFlushClosure4 : MutablePropertyReference1Impl(XdOAuth2AuthModule::class.java, "userInfoUrl", "getUserInfoUrl()Ljava/lang/String;", 0) {
    public override fun get(receiver: Any?): Any? = (receiver as XdOAuth2AuthModule).userInfoUrl
    /**
     * The cast is to a nullable String, so null clears the URL, while a non-String value throws.
     */
    public override fun set(receiver: Any?, value: Any?) {
        (receiver as XdOAuth2AuthModule).userInfoUrl = value as kotlin.String?
    }
}
