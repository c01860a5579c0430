package jetbrains.jetpass.avatar

import java.util.concurrent.ConcurrentHashMap

/**
 * Makes the icon of a project or an organization that has none uploaded: the initials of its key on
 * a square whose colour follows from the name, as SVG.
 */
object IconGenerator {
    private val COLORS = listOf("#3D8BD5", "#7A57C4", "#D15B8F", "#E0813D", "#52A65F", "#2FA7A0", "#8C6A4F", "#6C7A89")

    private val cache = ConcurrentHashMap<Triple<String, String, Size>, ByteArray>()

    @Volatile
    private var disableMemoryCache = false

    /**
     * With the memory cache disabled every icon is made anew and the icons made so far are dropped.
     */
    fun setDisableMemoryCache(disable: Boolean) {
        disableMemoryCache = disable
        if (disable) cache.clear()
    }

    fun generateIcon(key: String, name: String, size: Size = Size.S64): ByteArray =
        if (disableMemoryCache) render(key, name, size) else cache.computeIfAbsent(Triple(key, name, size)) { render(key, name, size) }

    private fun render(key: String, name: String, size: Size): ByteArray {
        val initials = key.filter { it.isLetterOrDigit() }.take(2).uppercase().ifEmpty { "?" }
        val color = COLORS[Math.floorMod(name.hashCode(), COLORS.size)]
        val svg = """<svg xmlns="http://www.w3.org/2000/svg" width="${size.pixels}" height="${size.pixels}" viewBox="0 0 64 64">""" +
            """<rect width="64" height="64" rx="8" fill="$color"/>""" +
            """<text x="32" y="41" font-family="Arial, sans-serif" font-size="26" fill="#FFFFFF" text-anchor="middle">${escape(initials)}</text>""" +
            "</svg>"
        return svg.toByteArray(Charsets.UTF_8)
    }

    /** The sizes an icon is asked for in, in pixels. */
    enum class Size(val pixels: Int) {
        S16(16), S24(24), S32(32), S48(48), S64(64), S96(96), S128(128);

        companion object {
            /** The size nearest to [pixels]; the smaller one of two as near. */
            fun approximate(pixels: Int): Size = values().minByOrNull { Math.abs(it.pixels - pixels) }!!
        }
    }

    private fun escape(s: String) = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
}
