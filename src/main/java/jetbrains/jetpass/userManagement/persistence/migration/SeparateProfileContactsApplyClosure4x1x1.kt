/*
 * A hand-written property reference for XdProfile.jabber, built from the class, the property name
 * and the JVM getter descriptor; get and set cast the receiver to XdProfile and then read or
 * assign jabber.
 */
package jetbrains.jetpass.userManagement.persistence.migration

import jetbrains.jetpass.userManagement.persistence.dnq.XdJabberContact
import jetbrains.jetpass.userManagement.persistence.dnq.XdProfile
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object SeparateProfileContactsApplyClosure4x1x1 : MutablePropertyReference1Impl(
    XdProfile::class.java, "jabber",
    "getJabber()Ljetbrains/jetpass/userManagement/persistence/dnq/XdJabberContact;", 0
) {
    override fun get(receiver: Any?): Any? = (receiver as XdProfile).jabber

    /**
     * The cast to a nullable type accepts null, which clears the profile's jabber link.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdProfile).jabber = value as XdJabberContact?
    }
}
