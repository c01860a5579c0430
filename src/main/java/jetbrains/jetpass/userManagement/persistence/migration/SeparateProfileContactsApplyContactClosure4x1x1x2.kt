/*
 * A property reference for the string jabber property of XdJabberContact, where get and set each
 * cast the receiver to XdJabberContact first.
 */
package jetbrains.jetpass.userManagement.persistence.migration

import jetbrains.jetpass.userManagement.persistence.dnq.XdJabberContact
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object SeparateProfileContactsApplyContactClosure4x1x1x2 : MutablePropertyReference1Impl(
    XdJabberContact::class.java, "jabber", "getJabber()Ljava/lang/String;", 0
) {
    override fun get(receiver: Any?): Any? = (receiver as XdJabberContact).jabber

    /**
     * A null value fails the cast to non-null String.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdJabberContact).jabber = value as String
    }
}
