/*
 * Models an avatar whose image lives in a linked file entity, plus a smaller thumbnail file
 * derived from it. When the data link changes, beforeFlush checks the MIME type against a fixed
 * set, builds a thumbnail through resize unless a new one is already attached, then re-encodes the
 * original to drop metadata. resize decodes with ImageIO and shrinks through scaleImage only when
 * the image exceeds the bounds. getAvatarURL serves either the thumbnail or the original as a data
 * URI, depending on the requested pixel size.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import com.mortennobel.imagescaling.MultiStepRescaleOp
import com.mortennobel.imagescaling.ThumpnailRescaleOp
import java.awt.image.BufferedImage
import java.awt.image.BufferedImageOp
import java.io.ByteArrayInputStream
import javax.imageio.ImageIO
import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.util.LightByteArrayOutputStream
import jetbrains.jetpass.dnq.SpringStoreContainer
import jetbrains.jetpass.userManagement.FileMeta
import jetbrains.jetpass.userManagement.persistence.throwUserConstraintValidationException
import jetbrains.jetpass.userManagement.persistence.toDataURI
import kotlin.math.max
import kotlin.math.min
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.util.hasChanges
import kotlinx.dnq.util.isDefined
import kotlinx.dnq.xdLink1
import mu.KotlinLogging

private val logger = KotlinLogging.logger {}

class XdDataAvatar(entity: Entity) : XdAvatar(entity) {
    companion object : XdNaturalEntityType<XdDataAvatar>("JPDataAvatar", SpringStoreContainer) {

        /**
         * These 128x128 bounds are both the default resize target and the largest size
         * getThumbnail will answer with the stored thumbnail.
         */
        val DEFAULT_THUMBNAIL_WIDTH = 128
        val DEFAULT_THUMBNAIL_HEIGHT = 128

        private const val IMAGE_MIME_TYPE = "image/"

        /**
         * Membership here is exact and case-sensitive, while the prefix check in beforeFlush
         * ignores case, so "IMAGE/PNG" passes the prefix test but is rejected here.
         */
        val SUPPORTED_MIME_TYPES = setOf("image/jpg", "image/jpeg", "image/png", "image/gif")

        fun new(user: XdUser, file: XdFile): XdDataAvatar {
            return XdDataAvatar.new {
                this.user = user
                data = file
            }
        }

        /**
         * Returns the original unchanged when it already fits, and otherwise a new file. A missing
         * content or an unreadable format ends in the IllegalStateException at the bottom. Other
         * failures during decoding or scaling become a RuntimeException.
         */
        fun resize(
            original: XdFile,
            maxWidth: Int = DEFAULT_THUMBNAIL_WIDTH,
            maxHeight: Int = DEFAULT_THUMBNAIL_HEIGHT
        ): XdFile {
            if (original.isDefined(XdFile::content)) {
                original.content.use { content ->
                    try {
                        // ImageIO.read yields null when no reader recognises the bytes; the let
                        // block is then skipped and control falls through to the "Image content is
                        // empty" exception.
                        ImageIO.read(content)?.let { image ->
                            val width = image.width
                            val height = image.height
                            // Exceeding either bound triggers scaling, e.g. a 300x100 image
                            // against 128x128.
                            if (width > maxWidth || height > maxHeight) {
                                val meta = FileMeta(original)
                                meta.usePngAsDefault()
                                val thumbImage = scaleImage(image, maxWidth, maxHeight, false, width, height)
                                val out = LightByteArrayOutputStream()
                                ImageIO.write(thumbImage, meta.getFormat(), out)
                                val byteArray = out.toByteArray()
                                out.close()

                                // This return leaves resize directly from inside the inline use
                                // and let lambdas, and use still closes the content stream.
                                return XdFile.new {
                                    this.content = ByteArrayInputStream(byteArray)
                                    this.fileName = meta.name + "-thumbnail"
                                }
                            } else {
                                logger.warn("Provided image is smaller than requested size: ${width}x${height}")
                                return original
                            }
                        }
                    } catch (e: Exception) {
                        logger.info("Error while creating thumbnail.", e)
                        throw RuntimeException("Can't resize provided image. Format is not supported or image corrupted.")
                    }
                }
            }
            throw IllegalStateException("Image content is empty")
        }

        private fun scaleImage(
            image: BufferedImage,
            maxWidth: Int,
            maxHeight: Int,
            cropped: Boolean,
            width: Int,
            height: Int
        ): BufferedImage {
            // Worked example for 300x100 into 128x128: xRatio is 0.4267 and yRatio is 1.28.
            // Without cropping the smaller ratio wins, giving 128x42, since 100*0.4267 truncates
            // to 42. The 1.0 cap means scaleImage never enlarges.
            val xRatio = maxWidth.toDouble() / width
            val yRatio = maxHeight.toDouble() / height
            val ratio = min(1.0, if (cropped) max(xRatio, yRatio) else min(xRatio, yRatio))
            // Ratios below FileMeta.MAX_RESAMPLING_RATIO use the single thumbnail op, and milder
            // reductions use the multi-step op.
            val thumbnail = ratio < FileMeta.MAX_RESAMPLING_RATIO
            val thumbWidth = (width * ratio).toInt()
            val thumbHeight = (height * ratio).toInt()
            val canvasWidth = if (thumbWidth > maxWidth) maxWidth else thumbWidth
            val canvasHeight = if (thumbHeight > maxHeight) maxHeight else thumbHeight
            val cm = image.colorModel
            // The destination is built with the source's colour model and alpha setting so the
            // rescale op writes into a matching pixel layout.
            val rs = cm.createCompatibleWritableRaster(thumbWidth, thumbHeight)
            val dstImage = BufferedImage(cm, rs, cm.isAlphaPremultiplied, null)
            val op: BufferedImageOp = if (thumbnail) {
                ThumpnailRescaleOp(thumbWidth, thumbHeight)
            } else {
                MultiStepRescaleOp(thumbWidth, thumbHeight)
            }
            op.filter(image, dstImage)
            return if (cropped) {
                dstImage.getSubimage(0, 0, canvasWidth, canvasHeight)
            } else {
                dstImage
            }
        }
    }

    /**
     * With CASCADE, deleting the avatar also deletes the linked file entities.
     */
    var data by xdLink1(XdFile, onDelete = OnDeletePolicy.CASCADE)
    var thumbnail by xdLink1(XdFile, onDelete = OnDeletePolicy.CASCADE)

    override fun beforeFlush() {
        super.beforeFlush()
        // Validation and thumbnail work run only when the data link changed in this transaction.
        if (hasChanges(XdDataAvatar::data)) {
            val mime = data.mimeType
            // Check mime type
            if (mime.isNullOrEmpty()) {
                throwUserConstraintValidationException(data, "Image Mime-Type is unknown")
            }
            if (!mime.startsWith(IMAGE_MIME_TYPE, true)) {
                throwUserConstraintValidationException(data, "Image Mime-Type is not an image/*")
            }
            if (mime !in SUPPORTED_MIME_TYPES) {
                throwUserConstraintValidationException(data, "Image Mime-Type [$mime] is not supported")
            }
            // A thumbnail newly attached in the same transaction is kept. Otherwise one is
            // regenerated from data, replacing any older thumbnail.
            if (!(isDefined(XdDataAvatar::thumbnail) && thumbnail.isNew)) {
                try {
                    thumbnail = resize(data)
                } catch (ex: RuntimeException) {
                    // Any RuntimeException from resize, including the IllegalStateException,
                    // surfaces as a constraint violation carrying its message.
                    throwUserConstraintValidationException(data, ex.message ?: "")
                }
            }
            // This runs after resize, so the thumbnail is built from the bytes as supplied.
            cleanupExif()
        }
    }

    // Re-encodes the image so that metadata such as EXIF tags is dropped
    fun cleanupExif() {
        try {
            // If decoding yields null, ImageIO.write throws IllegalArgumentException, which the
            // catch below absorbs, leaving the content as it was.
            val image = data.content.use { ImageIO.read(it) }
            val out = LightByteArrayOutputStream()
            ImageIO.write(image, FileMeta(data).getFormat(), out)
            data.content = ByteArrayInputStream(out.toByteArray())
        } catch (e: Exception) {
            logger.warn("Failed to remove exif tags from ${user.login}'s avatar, leaving it untouched", e)
        }
    }

    override fun getAvatarURL(size: Int?, devicePixelRatio: Double?): String? {
        val imageFile = if (size != null) {
            // For example, size 64 with no ratio becomes 128 and gets the thumbnail, while size
            // 100 at ratio 1.5 becomes 150 and gets the original data.
            val scaledSize = (size * (devicePixelRatio ?: 2.0)).toInt()
            getThumbnail(scaledSize, scaledSize)
        } else {
            data
        }
        return toDataURI(imageFile)
    }

    override val etag: String?
        get() = data.base64EntityId

    private fun getThumbnail(
        width: Int?,
        height: Int?
    ): XdFile {
        val w = width ?: DEFAULT_THUMBNAIL_WIDTH
        val h = height ?: DEFAULT_THUMBNAIL_HEIGHT
        // Both dimensions must fit within the defaults. For larger requests the full original is
        // returned rather than a larger scaled copy.
        return if (w <= DEFAULT_THUMBNAIL_WIDTH && h <= DEFAULT_THUMBNAIL_HEIGHT) {
            this.thumbnail
        } else {
            logger.warn("Requested thumbnail: ${w}x${h}. Return original one")
            data
        }
    }
}
