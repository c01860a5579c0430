/*
 * Holds a workflow script's package and name, written as "pkg/name" when converted and "pkg->name"
 * otherwise; parse reads either form back, picking it by whether the text contains "->".
 */
package jetbrains.youtrack.scripts.persistent

class ScriptFullName(val pkg: String, val name: String, val converted: Boolean, val version: Int = 0) {
    constructor(pkg: String, name: String, converted: Boolean = true) : this(pkg, name, converted, 0)
    constructor(script: XdScript, converted: Boolean = true) : this(script.workflow.name, script.name, converted)

    override fun toString(): String {
        return if (converted) "$pkg/$name" else "$pkg->$name"
    }

    /**
     * Equality ignores version, and hashCode hashes toString, which uses the same three fields, so
     * equal names always hash alike.
     */
    override fun equals(other: Any?): Boolean =
            other is ScriptFullName && this.converted == other.converted &&
                    this.pkg == other.pkg && this.name == other.name

    override fun hashCode(): Int = toString().hashCode()

    companion object {
        private val NEW_NAME_PATTERN = "(.+/)+(.+)".toPattern()
        private val OLD_NAME_PATTERN = "(.+->)+(.+)".toPattern()
        fun parse(fullName: String): ScriptFullName {
            // For "a/b/c" the greedy first group ends at the last "/", so pkg becomes "a/b" once
            // the suffix is stripped and name becomes "c"; text with no separator throws.
            val (matcher, delim, converted) = when {
                "->" in fullName -> Triple(OLD_NAME_PATTERN.matcher(fullName), "->", false)
                else -> Triple(NEW_NAME_PATTERN.matcher(fullName), "/", true)
            }

            if (matcher.find()) {
                return ScriptFullName(matcher.group(1).removeSuffix(delim), matcher.group(2), converted)
            }
            throw IllegalArgumentException("Invalid full name format: $fullName")
        }
    }
}
