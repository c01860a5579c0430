/*
 * Holds a parsed version and orders versions by major, then minor, then patch, comparing postfixes
 * only when all three numbers match.
 */
package jetbrains.youtrack.core.comparators

class Version(val major: Int = 0, val minor: Int = 0, val patch: Int = 0, val postfix: String? = null) : Comparable<Version> {
    companion object {
        fun fromString(version: String): Version = asVersion(version)
    }

    private val parsedPostfix = VersionPostfix(postfix)

    override fun compareTo(other: Version): Int {
        return when {
            // The subtraction gives the sign, for example minor 3 against 5 returns -2.
            major != other.major -> major - other.major
            minor != other.minor -> minor - other.minor
            patch != other.patch -> patch - other.patch
            else -> {
                parsedPostfix.compareTo(other.parsedPostfix)
            }
        }
    }

    override fun toString(): String {
        return "$major.$minor.$patch${this.postfix ?: ""}"
    }
}
