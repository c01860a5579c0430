package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.userManagement.persistence.dnq.XdDataAvatar
import jetbrains.jetpass.userManagement.persistence.dnq.XdFile
import kotlin.jvm.internal.MutablePropertyReference1Impl

/**
 * Property reference to [XdDataAvatar.data].
 */
object DataAvatarDataProperty : MutablePropertyReference1Impl(XdDataAvatar::class.java, "data", "getData()Ljetbrains/jetpass/userManagement/persistence/dnq/XdFile;", 0) {
    /**
     * The receiver must be an XdDataAvatar or the cast throws. The XdFile returned may be null.
     */
    override operator fun get(receiver: Any?): Any? {
        with (receiver as XdDataAvatar) { return data }
    }

    /**
     * Any value other than an XdFile, null included, fails the cast.
     */
    override operator fun set(receiver: Any?, value: Any?) {
        with (receiver as XdDataAvatar) { data = value as XdFile}
    }
}
