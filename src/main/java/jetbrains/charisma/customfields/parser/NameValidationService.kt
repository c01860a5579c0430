package jetbrains.charisma.customfields.parser

/**
 * The names a custom field may take: a name is written in search queries and commands, where a
 * colon ends the field name and braces, commas and angle brackets are query syntax.
 */
object NameValidationService {
    private val FORBIDDEN_CHARS = Regex("[:{},<>]")

    /**
     * Makes a name valid by trimming it and putting a dash in place of each forbidden char, so
     * "Fix: version" becomes "Fix- version".
     */
    fun unforbidName(name: String): String = name.trim().replace(FORBIDDEN_CHARS, "-")
}
