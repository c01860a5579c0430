/*
 * A property reference for XdJabberContact.verified: get returns the Boolean boxed as Any?, and
 * set unboxes it.
 */
package jetbrains.jetpass.userManagement.persistence.migration

import jetbrains.jetpass.userManagement.persistence.dnq.XdJabberContact
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object SeparateProfileContactsApplyContactClosure4x1x1x3 : MutablePropertyReference1Impl(
    XdJabberContact::class.java, "verified", "getVerified()Z", 0
) {
    override fun get(receiver: Any?): Any? = (receiver as XdJabberContact).verified

    /**
     * A null or non-Boolean value fails the cast before anything is assigned.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdJabberContact).verified = value as Boolean
    }
}
