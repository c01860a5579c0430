package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.userManagement.persistence.dnq.XdDataAvatar
import jetbrains.jetpass.userManagement.persistence.dnq.XdFile
import kotlin.jvm.internal.MutablePropertyReference1Impl

/**
 * Property reference to [XdDataAvatar.thumbnail].
 */
object DataAvatarThumbnailProperty : MutablePropertyReference1Impl(XdDataAvatar::class.java, "thumbnail", "getThumbnail()Ljetbrains/jetpass/userManagement/persistence/dnq/XdFile;", 0) {
    /**
     * Casts the receiver to XdDataAvatar, failing on other types; the thumbnail returned may be
     * null.
     */
    override operator fun get(receiver: Any?): Any? {
        with (receiver as XdDataAvatar) { return thumbnail }
    }

    /**
     * A value that is not an XdFile, null included, fails the cast.
     */
    override operator fun set(receiver: Any?, value: Any?) {
        with (receiver as XdDataAvatar) { thumbnail = value as XdFile}
    }
}
