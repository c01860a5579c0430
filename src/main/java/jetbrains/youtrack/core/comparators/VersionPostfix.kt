/*
 * Orders version postfixes by splitting them on dots and comparing the pieces in turn, numbers
 * numerically and text lexically. A missing postfix sorts after any present one, so a plain
 * release ranks above its tagged builds.
 */
package jetbrains.youtrack.core.comparators

class VersionPostfix(build: String?): Comparable<VersionPostfix>{
    val array = build?.split(".")?.map { it.maybeInteger() }?.toTypedArray() ?: arrayOf()

    override fun compareTo(other: VersionPostfix): Int {
        if (this.array.isEmpty() && other.array.isEmpty()) {
            // neither side has a postfix
            return 0
        }
        if (this.array.isEmpty() && other.array.isNotEmpty()) {
            return 1
        }
        if (this.array.isNotEmpty() && other.array.isEmpty()) {
            return -1
        }
        val length1 = this.array.size
        val length2 = other.array.size
        for (i in 0 until Math.min(length1, length2)) {
            val part = this.array[i]
            val otherPart = other.array[i]
            // numeric parts sort before textual ones
            if (part is Int && otherPart is Int && part != otherPart) {
                // For -rc.2 against -rc.10, the equal -rc parts are skipped, then 2 - 10 gives -8.
                return part - otherPart
            }
            if (part is String && otherPart is String && part != otherPart) {
                return part.compareTo(otherPart)
            }
            if (part is Int && otherPart is String) {
                return -1
            }
            if (part is String && otherPart is Int) {
                return 1
            }
        }
        // If every shared part is equal, the longer postfix sorts later.
        return length1 - length2
    }
}
