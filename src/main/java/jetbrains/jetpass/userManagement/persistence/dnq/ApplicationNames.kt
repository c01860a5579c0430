package jetbrains.jetpass.userManagement.persistence.dnq

/** The application names held in one stored value, a line each. */
fun String?.toApplicationNames(): Iterable<String> =
    this?.lineSequence()?.map { it.trim() }?.filter { it.isNotEmpty() }?.toList() ?: emptyList()

/** The stored value of the application names (null when there are none). */
fun Iterable<String>.toApplicationName(): String? =
    map { it.trim() }.filter { it.isNotEmpty() }.distinct().joinToString("\n").takeIf { it.isNotEmpty() }
