package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.userManagement.persistence.dnq.XdEmailContact
import kotlin.jvm.internal.MutablePropertyReference1Impl

/**
 * Property reference to [XdEmailContact.email].
 */
object EmailContactEmailProperty : MutablePropertyReference1Impl(XdEmailContact::class.java, "email", "getEmail()Ljava/lang/String;", 0) {
    /**
     * Casts the receiver to XdEmailContact, so other types throw. The email returned is a nullable
     * String.
     */
    override operator fun get(receiver: Any?): Any? {
        with (receiver as XdEmailContact) { return email }
    }

    /**
     * A value that is not a String, null included, fails the cast.
     */
    override operator fun set(receiver: Any?, value: Any?) {
        with (receiver as XdEmailContact) { email = value as String}
    }
}
