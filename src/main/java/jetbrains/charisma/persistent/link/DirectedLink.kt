package jetbrains.charisma.persistent.link

import jetbrains.youtrack.persistent.XdIssueLinkPrototype

/**
 * A link type read in one direction (or both ways).
 */
data class DirectedLink(val prototype: XdIssueLinkPrototype, val direction: LinkDirection)
