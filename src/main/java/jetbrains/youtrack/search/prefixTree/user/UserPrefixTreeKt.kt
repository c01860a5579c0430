package jetbrains.youtrack.search.prefixTree.user

import jetbrains.charisma.parser.filter.BaseFieldValue
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.application.ApplicationState
import jetbrains.youtrack.config.applicationStateHolder
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.search.prefixTree.Node

/**
 * True only once the application state has reached Hub integration start or a later state.
 */
internal val recalculateAllowed: Boolean
    get() = applicationStateHolder.get() >= ApplicationState.HUB_INTEGRATION_STARTED

// Combines the node number and the entity's local id into a single key
internal infix fun Entity.with(node: Node) = node.nodeNumber.toLong() * 2004663929 + id.localId

/**
 * Same key formula as Entity.with, with an already known local id.
 */
internal infix fun Long.with(node: Node) = node.nodeNumber.toLong() * 2004663929 + this

/**
 * The user of a value that the user tree holds.
 */
@Suppress("UNCHECKED_CAST")
internal val Any?.fieldValue: XdUser? get() = (this as BaseFieldValue<XdUser>?)?.fieldValue
