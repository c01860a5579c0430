package jetbrains.youtrack.parser.api

/**
 * A prefix tree value that can become invalid (its entity deleted, say) while it is still in the tree.
 */
interface ValidatableTreeValue {
    val isValid: Boolean
}
