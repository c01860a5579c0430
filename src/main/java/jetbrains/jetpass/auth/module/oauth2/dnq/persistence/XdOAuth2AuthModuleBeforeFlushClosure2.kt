/*
 * Exposes the scope string of an XdOAuth2AuthModule as a mutable property reference that reads and
 * writes it through an untyped receiver.
 */
package jetbrains.jetpass.auth.module.oauth2.dnq.persistence

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object XdOAuth2AuthModuleBeforeFlushClosure2 : MutablePropertyReference1Impl(XdOAuth2AuthModule::class.java, "scope", "getScope()Ljava/lang/String;", 0) {
    public override fun get(receiver: Any?): Any? = (receiver as XdOAuth2AuthModule).scope
    /**
     * The cast is to a nullable String, so a null value is stored as is.
     */
    public override fun set(receiver: Any?, value: Any?) {
        (receiver as XdOAuth2AuthModule).scope = value as kotlin.String?
    }
}
