package jetbrains.jetpass.notification

import java.awt.RenderingHints
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

/**
 * Makes an icon fit for a mail: an image that ImageIO reads is scaled to [size] pixels wide and sent
 * as PNG. An image it cannot read (SVG among them: the build has no SVG rasteriser) is sent as it is.
 */
class SVGImageConverter {
    fun convert(icon: FMIcon, size: Float): FMIcon {
        val image = ImageIO.read(icon.inputStream) ?: return icon
        val width = size.toInt().coerceAtLeast(1)
        val height = (image.height.toFloat() * width / image.width.coerceAtLeast(1)).toInt().coerceAtLeast(1)
        val scaled = BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB)
        scaled.createGraphics().apply {
            setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC)
            drawImage(image, 0, 0, width, height, null)
            dispose()
        }
        val out = ByteArrayOutputStream()
        ImageIO.write(scaled, "png", out)
        return FMIcon(icon.id, "image/png", out.toByteArray())
    }
}
