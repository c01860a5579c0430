package jetbrains.youtrack.api.misc

import jetbrains.youtrack.core.persistent.XdPersistentFile

/**
 * Interface with method for working with images
 */
interface ImageSupport {

    /**
     * Width and height of an image, plus a prepared text form of them.
     */
    interface Dimension {
        val width: Int
        val height: Int
        val stringValue: String
    }

    /**
     * @param file image
     * @return width and height
     */
    fun getDimension(file: XdPersistentFile): Dimension

    fun getAttachmentUrl(file: XdPersistentFile): String

    /**
     * Tells whether the given file can be resized.
     */
    fun canResize(file: XdPersistentFile): Boolean
}
