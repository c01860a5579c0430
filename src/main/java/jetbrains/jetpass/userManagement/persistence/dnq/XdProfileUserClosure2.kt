/*
 * Mutable property reference to XdUser.profile.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object XdProfileUserClosure2 : MutablePropertyReference1Impl(XdUser::class.java, "profile", "getProfile()Ljetbrains/jetpass/userManagement/persistence/dnq/XdProfile;", 0) {
    override fun get(receiver: Any?): XdProfile? {
        return (receiver as XdUser).profile
    }

    /**
     * The getter may yield null, but setting requires a non-null XdProfile; any other value fails
     * the cast.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdUser).profile = value as XdProfile
    }
}
