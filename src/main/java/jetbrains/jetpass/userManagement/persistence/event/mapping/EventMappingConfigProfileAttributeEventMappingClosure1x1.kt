/*
 * Provides a mutable property reference to XdProfileAttribute.profile, whose get and set cast the
 * untyped receiver and value to concrete types before using the property.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.userManagement.persistence.dnq.XdProfile
import jetbrains.jetpass.userManagement.persistence.dnq.XdProfileAttribute
import kotlin.jvm.internal.MutablePropertyReference1Impl

/**
 * The constructor arguments give the owner class, the property name and the JVM signature of its
 * getter.
 */
internal object EventMappingConfigProfileAttributeEventMappingClosure1x1 : MutablePropertyReference1Impl(
    XdProfileAttribute::class.java,
    "profile",
    "getProfile()Ljetbrains/jetpass/userManagement/persistence/dnq/XdProfile;",
    0
) {
    override fun get(receiver: Any?): Any? {
        return (receiver as XdProfileAttribute).profile
    }

    /**
     * A value that is not an XdProfile, null included, fails the cast and throws before the
     * property changes.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdProfileAttribute).profile = value as XdProfile
    }
}
