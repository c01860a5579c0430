package jetbrains.youtrack.parser.api

/**
 * A node of a prefix tree, as returned by the writes into it.
 */
interface IPrefixTreeNode
