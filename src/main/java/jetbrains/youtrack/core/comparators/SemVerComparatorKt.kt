@file:JvmName("SemVerComparatorKt")

package jetbrains.youtrack.core.comparators

// only major, minor and patch are parsed as numbers; anything after them is kept as the postfix
private val nullVersion = Version()

/**
 * Returns an Int only when every char is a digit, e.g. "12" gives 12 and "12a" stays a String; an
 * empty string stays a String.
 */
internal fun String.maybeInteger(): Comparable<*> {
    var res = 0
    if (this.isEmpty()) {
        return this
    }
    for (char in this) {
        if (!char.isDigit()) {
            return this
        }
        res = res * 10 + Character.getNumericValue(char)
    }
    return res
}

fun asVersion(s: String?): Version {
    if (s.isNullOrEmpty()) {
        return nullVersion
    }
    // little state machine
    val versions = intArrayOf(0, 0, 0)
    var versionPosition = 0
    var build: String? = null
    // Only a leading digit starts numeric parsing.
    if (!s[0].isDigit()) {
        // a version not starting with a digit is kept whole as the postfix
        return Version(major = 0, minor = 0, patch = 0, postfix = s)
    }
    versions[0] = Character.getNumericValue(s[0])
    for (i in 1 until s.length) {
        if (versionPosition == 3) {
            break
        }

        val current = s[i]
        val prev = s[i - 1]
        when {
            // A dot right after the patch number moves to position 3 and ends the loop on the next
            // char.
            current == '.' -> versionPosition++
            current.isDigit() -> {
                // The reset after a dot keeps the leading zeros harmless, e.g. "1.05" reads minor
                // 5.
                if (prev == '.') {
                    versions[versionPosition] = Character.getNumericValue(current)
                } else {
                    versions[versionPosition] = versions[versionPosition] * 10 + Character.getNumericValue(current)
                }
            }
            else -> {
                // the rest of the string is the build postfix
                build = s.substring(i)
                break
            }
        }
    }

    return Version(major = versions[0], minor = versions[1], patch = versions[2], postfix = build)
}
