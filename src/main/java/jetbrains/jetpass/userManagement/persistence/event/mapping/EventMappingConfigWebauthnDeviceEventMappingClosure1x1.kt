/*
 * A hand-written mutable property reference to a webauthn device's user. Both get and set cast the
 * receiver to XdWebauthnDevice, so any other object fails the cast.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import jetbrains.jetpass.userManagement.persistence.dnq.webauthn.XdWebauthnDevice
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object EventMappingConfigWebauthnDeviceEventMappingClosure1x1 : MutablePropertyReference1Impl(
    XdWebauthnDevice::class.java,
    "user",
    "getUser()Ljetbrains/jetpass/userManagement/persistence/dnq/XdUser;",
    0
) {
    override fun get(device: Any?): Any? {
        return (device as XdWebauthnDevice).user
    }

    /**
     * A value that is not an XdUser, null included, throws on the cast.
     */
    override fun set(device: Any?, value: Any?) {
        (device as XdWebauthnDevice).user = value as XdUser
    }
}
