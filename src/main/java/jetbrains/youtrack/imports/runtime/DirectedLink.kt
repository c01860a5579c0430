/*
 * Pairs an issue link prototype with an outbound flag, compared by value.
 */
package jetbrains.youtrack.imports.runtime

import jetbrains.youtrack.persistent.XdIssueLinkPrototype

/**
 * Equality covers both fields, so opposite directions stay distinct.
 */
data class DirectedLink(
        val type: XdIssueLinkPrototype,
        val outbound: Boolean)
