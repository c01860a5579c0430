/*
 * Converts text typed on the wrong keyboard layout, character by character, between the Latin and
 * Russian positions of the same keys; the map built below holds both directions, so one lookup
 * serves either layout.
 */
package jetbrains.youtrack.textindex

import kotlin.jvm.JvmStatic

object StringReplacement {
    // Characters typed on the Latin keyboard layout mapped to the same keys on the Russian one, in both directions
    private val replacements = mapOf(
            'q' to 'й',
            'w' to 'ц',
            'e' to 'у',
            'r' to 'к',
            't' to 'е',
            'y' to 'н',
            'u' to 'г',
            'i' to 'ш',
            'o' to 'щ',
            'p' to 'з',
            '[' to 'х',
            ']' to 'ъ',
            'a' to 'ф',
            's' to 'ы',
            'd' to 'в',
            'f' to 'а',
            'g' to 'п',
            'h' to 'р',
            'j' to 'о',
            'k' to 'л',
            'l' to 'д',
            ';' to 'ж',
            'z' to 'я',
            'x' to 'ч',
            '\u0441' to 'c',
            'v' to 'м',
            'b' to 'и',
            'n' to 'т',
            'm' to 'ь',
            ',' to 'б',
            '.' to 'ю'
    ).let { forward -> forward + forward.entries.associate { (k, v) -> v to k } }

    @JvmStatic
    fun replace(s: String): String? {
        val buffer = StringBuilder()
        for (c in s) {
            // The elvis return stops the conversion at the first unmapped character, so upper-case
            // letters, digits or spaces give null rather than a partial result. An empty input
            // gives an empty string. For example, "ye" maps key by key to "ну".
            buffer.append(replacements[c] ?: return null)
        }
        return buffer.toString()
    }
}
