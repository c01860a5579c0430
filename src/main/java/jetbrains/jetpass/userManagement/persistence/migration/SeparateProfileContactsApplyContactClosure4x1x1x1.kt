/*
 * A property reference for XdJabberContact.user: get casts the receiver and returns its user, and
 * set casts the receiver and assigns the user.
 */
package jetbrains.jetpass.userManagement.persistence.migration

import jetbrains.jetpass.userManagement.persistence.dnq.XdJabberContact
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object SeparateProfileContactsApplyContactClosure4x1x1x1 : MutablePropertyReference1Impl(
    XdJabberContact::class.java, "user",
    "getUser()Ljetbrains/jetpass/userManagement/persistence/dnq/XdUser;", 0
) {
    override fun get(receiver: Any?): Any? = (receiver as XdJabberContact).user

    /**
     * Because the cast is to non-null XdUser, a null value throws instead of clearing the user.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdJabberContact).user = value as XdUser
    }
}
