package jetbrains.jetpass.avatar

/**
 * Makes the icon of a project or an organization that has none uploaded: the initials of its key on
 * a square whose colour follows from the name, as SVG.
 */
object IconGenerator {
    private val COLORS = listOf("#3D8BD5", "#7A57C4", "#D15B8F", "#E0813D", "#52A65F", "#2FA7A0", "#8C6A4F", "#6C7A89")

    fun generateIcon(key: String, name: String): ByteArray {
        val initials = key.filter { it.isLetterOrDigit() }.take(2).uppercase().ifEmpty { "?" }
        val color = COLORS[Math.floorMod(name.hashCode(), COLORS.size)]
        val svg = """<svg xmlns="http://www.w3.org/2000/svg" width="64" height="64" viewBox="0 0 64 64">""" +
            """<rect width="64" height="64" rx="8" fill="$color"/>""" +
            """<text x="32" y="41" font-family="Arial, sans-serif" font-size="26" fill="#FFFFFF" text-anchor="middle">${escape(initials)}</text>""" +
            "</svg>"
        return svg.toByteArray(Charsets.UTF_8)
    }

    private fun escape(s: String) = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
}
