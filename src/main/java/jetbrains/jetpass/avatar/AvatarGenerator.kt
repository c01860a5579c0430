package jetbrains.jetpass.avatar

import java.util.concurrent.ConcurrentHashMap

/**
 * Makes the avatar of a user who has none: the initials of the user name on a circle whose colour
 * follows from the name, as SVG of the size asked for.
 */
object AvatarGenerator {
    private val COLORS = listOf("#3D8BD5", "#7A57C4", "#D15B8F", "#E0813D", "#52A65F", "#2FA7A0", "#8C6A4F", "#6C7A89")

    private val cache = ConcurrentHashMap<Pair<String, Size>, ByteArray>()

    @Volatile
    private var disableMemoryCache = false

    /**
     * With the memory cache disabled every avatar is made anew and the avatars made so far are
     * dropped.
     */
    fun setDisableMemoryCache(disable: Boolean) {
        disableMemoryCache = disable
        if (disable) cache.clear()
    }

    fun generateAvatar(username: String, size: Size): ByteArray =
        if (disableMemoryCache) render(username, size) else cache.computeIfAbsent(username to size) { render(username, size) }

    private fun render(username: String, size: Size): ByteArray {
        val initials = username.split(' ', '.', '_', '-').filter { it.isNotEmpty() }.take(2)
            .map { it.first().uppercaseChar() }.joinToString("").ifEmpty { "?" }
        val color = COLORS[Math.floorMod(username.hashCode(), COLORS.size)]
        val px = size.pixels
        val svg = """<svg xmlns="http://www.w3.org/2000/svg" width="$px" height="$px" viewBox="0 0 64 64">""" +
            """<circle cx="32" cy="32" r="32" fill="$color"/>""" +
            """<text x="32" y="41" font-family="Arial, sans-serif" font-size="26" fill="#FFFFFF" text-anchor="middle">${escape(initials)}</text>""" +
            "</svg>"
        return svg.toByteArray(Charsets.UTF_8)
    }

    private fun escape(s: String) = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")

    /** The sizes an avatar is asked for in, in pixels. */
    enum class Size(val pixels: Int) {
        S16(16), S20(20), S24(24), S32(32), S40(40), S48(48), S56(56), S64(64), S80(80), S96(96), S128(128);

        companion object {
            /** The size nearest to [pixels]; the smaller one of two as near. */
            fun approximate(pixels: Int): Size = values().minByOrNull { Math.abs(it.pixels - pixels) }!!
        }
    }
}
