package jetbrains.charisma.persistent.link

/**
 * Which way an issue link is read: from source to target (outward), from target to source
 * (inward), or both ways.
 */
enum class LinkDirection {
    OUTWARD,
    INWARD,
    BOTH
}

/**
 * The direction's name as used in ids and texts: "outward", "inward" or "both".
 */
fun LinkDirection.presentation(): String = name.lowercase()
