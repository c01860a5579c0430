package jetbrains.charisma.service

/**
 * Finds a name that is not taken yet: the base name itself, else the base name with one of the
 * suffixes (in order), else the base name with the last suffix and a number (2, 3, ...).
 */
object UniqueNameUtil {
    fun generateUniqueName(base: String, vararg suffixes: String, isUnique: (String) -> Boolean): String =
            generate(base, suffixes.asList(), isUnique)

    @JvmName("generateUniqueNameWithSuffixes")
    fun generateUniqueName(base: String, suffixes: Array<String>, isUnique: (String) -> Boolean): String =
            generate(base, suffixes.asList(), isUnique)

    private fun generate(base: String, suffixes: List<String>, isUnique: (String) -> Boolean): String {
        if (isUnique(base)) return base
        for (suffix in suffixes) {
            val candidate = base + suffix
            if (isUnique(candidate)) return candidate
        }
        val stem = base + (suffixes.lastOrNull() ?: "")
        var n = 2
        while (!isUnique("$stem $n")) {
            n++
        }
        return "$stem $n"
    }
}
