package jetbrains.charisma.persistent.link

/**
 * The issue link types that every installation has from its first start: the name of the type
 * ([typeName]; link type names are matched ignoring case), its outward and inward role names, whether it is directed and whether it
 * joins a parent issue to its parts.
 */
enum class SuppliedIssueLink(val sourceToTarget: String, val targetToSource: String?, val directed: Boolean, val aggregation: Boolean = false) {
    RELATES("relates to", null, false),
    DEPEND("depends on", "is required for", true),
    DUPLICATE("duplicates", "is duplicated by", true),
    SUBTASK("parent for", "subtask of", true, true);

    /**
     * "Relates", "Depend", "Duplicate", "Subtask".
     */
    val typeName: String get() = name.lowercase().replaceFirstChar { it.uppercaseChar() }
}
