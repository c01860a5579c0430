/*
 * Contract for adding a prefix tree to an IPrefixTrees, with an integer ordinal.
 */
package jetbrains.youtrack.api.parser

interface IPrefixTreeCreator {
    val ordinal: Int
    fun addPrefixTreeTo(trees: IPrefixTrees)
}
