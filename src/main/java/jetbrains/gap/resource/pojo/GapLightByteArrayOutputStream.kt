package jetbrains.gap.resource.pojo

import java.io.ByteArrayOutputStream

/**
 * Gives its buffer out without copying: only the first size() bytes are valid.
 */
class GapLightByteArrayOutputStream : ByteArrayOutputStream() {
    override fun toByteArray(): ByteArray = buf
}
