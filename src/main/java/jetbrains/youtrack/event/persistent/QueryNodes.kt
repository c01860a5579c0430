package jetbrains.youtrack.event.persistent

import jetbrains.exodus.query.And
import jetbrains.exodus.query.NodeBase

/**
 * Both conditions, or the one given when the other is absent; null when neither is.
 */
fun and(left: NodeBase?, right: NodeBase?): NodeBase? = when {
    left == null -> right
    right == null -> left
    else -> And.and(left, right)
}
