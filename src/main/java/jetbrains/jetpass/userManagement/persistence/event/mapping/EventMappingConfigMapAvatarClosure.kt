/*
 * Lets the avatar mapping read and write XdAvatar.user through untyped get and set calls. It casts
 * the receiver and the value to their real types.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.userManagement.persistence.dnq.XdAvatar
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object EventMappingConfigMapAvatarClosure: MutablePropertyReference1Impl(XdAvatar::class.java, "user", "getUser()Ljetbrains/jetpass/userManagement/persistence/dnq/XdUser;", 0) {
    override fun get(receiver: Any?): Any? = (receiver as XdAvatar).user

    /**
     * The cast is to a non-null XdUser, so a null value throws instead of clearing the user.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdAvatar).user = value as XdUser
    }
}
