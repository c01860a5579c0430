package jetbrains.jetpass.userManagement.persistence.dnq

import java.awt.RenderingHints
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.util.Base64
import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.dnq.SpringStoreContainer
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.util.hasChanges
import kotlinx.dnq.xdRequiredBlobProp
import kotlinx.dnq.xdStringProp
import javax.imageio.ImageIO
import org.apache.tika.Tika

/**
 * A stored file (an icon, an avatar image): its content, name and mime type. A file saved without a
 * mime type gets the one its content shows.
 */
class XdFile(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdFile>("JPFile", SpringStoreContainer)

    var content: InputStream by xdRequiredBlobProp()
    var name: String? by xdStringProp()
    var mimeType: String? by xdStringProp()

    /** The entity id in URL-safe Base64, to tell file versions apart in addresses. */
    val base64EntityId: String
        get() = Base64.getUrlEncoder().withoutPadding().encodeToString(entity.id.toString().toByteArray())

    var fileName: String?
        get() = name
        set(value) {
            name = value
        }

    /**
     * Scales a picture larger than the bounds down into them, keeping its proportions and its
     * format; a smaller picture or content that is no picture stays as it is.
     */
    fun resize(maxWidth: Int, maxHeight: Int) {
        val image = content.use { ImageIO.read(it) } ?: return
        if (image.width <= maxWidth && image.height <= maxHeight) return
        val scale = minOf(maxWidth.toDouble() / image.width, maxHeight.toDouble() / image.height)
        val width = maxOf(1, (image.width * scale).toInt())
        val height = maxOf(1, (image.height * scale).toInt())
        val type = if (image.colorModel.hasAlpha()) BufferedImage.TYPE_INT_ARGB else BufferedImage.TYPE_INT_RGB
        val scaled = BufferedImage(width, height, type)
        val graphics = scaled.createGraphics()
        graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC)
        graphics.drawImage(image, 0, 0, width, height, null)
        graphics.dispose()
        val format = mimeType?.substringAfter("image/", "")?.takeIf { ImageIO.getImageWritersByFormatName(it).hasNext() } ?: "png"
        val bytes = ByteArrayOutputStream().also { ImageIO.write(scaled, format, it) }.toByteArray()
        content = ByteArrayInputStream(bytes)
        if (format == "png") mimeType = "image/png"
    }

    override fun beforeFlush() {
        super.beforeFlush()
        if (mimeType == null || hasChanges(XdFile::content) && !hasChanges(XdFile::mimeType)) {
            mimeType = content.use { Tika().detect(it, name) }
        }
    }
}
