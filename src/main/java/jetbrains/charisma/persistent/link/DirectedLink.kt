package jetbrains.charisma.persistent.link

import jetbrains.youtrack.persistent.XdIssueLinkPrototype

/**
 * A link type read in one direction (or both ways).
 */
data class DirectedLink(val prototype: XdIssueLinkPrototype, val direction: LinkDirection) {
    /**
     * The role of the linked issues, capitalized, e.g. "Depends on".
     */
    val capitalizedRole: String
        get() = prototype.getRoleName(direction != LinkDirection.INWARD).replaceFirstChar { it.uppercaseChar() }
}
