/*
 * Mutable property reference to XdProfileAttribute.profile that reads and writes the link by
 * casting the receiver, so it fits a KProperty1 opposite-link parameter.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object XdProfileAttributesClosure2 : MutablePropertyReference1Impl(XdProfileAttribute::class.java, "profile", "getProfile()Ljetbrains/jetpass/userManagement/persistence/dnq/XdProfile;", 0) {
    override fun get(receiver: Any?): XdProfile {
        return (receiver as XdProfileAttribute).profile
    }

    /**
     * A null or non-profile value fails the cast.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdProfileAttribute).profile = value as XdProfile
    }
}
