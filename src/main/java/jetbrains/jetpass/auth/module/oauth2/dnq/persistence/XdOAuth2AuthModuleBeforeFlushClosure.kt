/*
 * Exposes the disabled flag of an XdOAuth2AuthModule as a mutable property reference, so code that
 * works only with untyped receivers can read and write it.
 */
package jetbrains.jetpass.auth.module.oauth2.dnq.persistence

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object XdOAuth2AuthModuleBeforeFlushClosure : MutablePropertyReference1Impl(XdOAuth2AuthModule::class.java, "disabled", "getDisabled()Z", 0) {
    public override fun get(receiver: Any?): Any? = (receiver as XdOAuth2AuthModule).disabled
    /**
     * The value must be a non-null Boolean, and the receiver must be an XdOAuth2AuthModule, or the
     * cast throws.
     */
    public override fun set(receiver: Any?, value: Any?) {
        (receiver as XdOAuth2AuthModule).disabled = value as kotlin.Boolean
    }
}
