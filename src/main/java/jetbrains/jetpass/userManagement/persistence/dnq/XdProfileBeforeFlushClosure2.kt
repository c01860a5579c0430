/*
 * Mutable property reference to XdProfile.user, reading and writing the link by casting the
 * receiver to a profile.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object XdProfileBeforeFlushClosure2 : MutablePropertyReference1Impl(XdProfile::class.java, "user", "getUser()Ljetbrains/jetpass/userManagement/persistence/dnq/XdUser;", 0) {
    override fun get(receiver: Any?): XdUser {
        return (receiver as XdProfile).user
    }

    /**
     * A null or non-user value fails the cast.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdProfile).user = value as jetbrains.jetpass.userManagement.persistence.dnq.XdUser
    }
}
