/*
 * Parses a dotted build string into five integer sections and compares builds section by section.
 * Equality uses the raw string, so "1.2" and "1.2.0" are unequal even though neither is older.
 */
package jetbrains.jetpass.update

class Build(val value: String = "") {

    val components = value.parseBuild(5)

    /**
     * The first differing section decides the result, so 1.2 against 1.10 compares 2 with 10 and
     * returns true. Identical builds return false.
     */
    fun isOlder(that: Build) = components.zip(that.components)
            .dropWhile { (thisSection, thatSection) -> thisSection == thatSection }
            .firstOrNull()?.let { (thisSection, thatSection) -> thisSection < thatSection } ?: false

    override fun equals(other: Any?) = other is Build && value == other.value

    override fun hashCode() = value.hashCode()

    /**
     * Missing sections become 0, sections past the fifth are ignored, and non-numeric sections
     * become Int.MAX_VALUE.
     */
    private fun String.parseBuild(sections: Int) = split(".").let { numbers ->
        (0..sections - 1).asSequence().map { i -> if (i < numbers.size) numbers[i].parseInt() else 0 }
    }

    private fun String.parseInt(fallback: Int = Int.MAX_VALUE) = try {
        toInt()
    } catch (e: NumberFormatException) {
        fallback
    }
}
