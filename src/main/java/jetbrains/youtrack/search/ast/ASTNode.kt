/*
 * Builds and queries a parse tree of search-query nodes, each a Symbol that also carries a type,
 * an optional role, a style and character offsets. setSymbol copies a parsed Symbol's span and
 * suggestions and turns its word positions into character offsets, and addChild links accepted
 * nodes under a parent. getReplaceNode finds the atom under a caret, styleRanges gathers the
 * outermost styled spans, and children and descendants filter by type. clone deep-copies a subtree
 * without suggestions or parent link, so the copy is a detached root.
 */
package jetbrains.youtrack.search.ast

import java.util.Stack
import jetbrains.charisma.main.reverseIterator
import jetbrains.youtrack.parser.api.IAstNode
import jetbrains.youtrack.parser.api.IWord
import jetbrains.youtrack.parser.base.StyleRange
import jetbrains.youtrack.parser.impl.WordStringUtil

open class ASTNode(val type: ASTType<*>) : Symbol(), Cloneable, IAstNode {
    private var role: String? = null

    /**
     * A non-null style makes this node one range over its whole span and hides every style inside
     * it from collectStyleRanges.
     */
    var style: String? = null
    /**
     * An atom is returned by getReplaceNode itself instead of searching its children; closedAtom
     * makes a caret exactly at charEndOffset fall outside it.
     */
    private var atom = false
    private var closedAtom = false

    private var parent: ASTNode? = null

    /**
     * Stays null until the first accepted child is added; every reader treats null as no children.
     */
    private var children: MutableList<ASTNode>? = null

    /**
     * Set only by setSymbol; the end offset is the start offset of the first word after the
     * symbol.
     */
    var charStartOffset: Int = 0
        private set
    var charEndOffset: Int = 0
        private set

    // Actually this is not lazy
    val styleRanges: Iterable<StyleRange>
        get() {
            val result = ArrayList<StyleRange>()
            collectStyleRanges(result)
            return result
        }

    /**
     * Returns the first atom, in child order, whose span holds the caret; the start is exclusive.
     * For a node spanning 3..7, caret 7 matches when open but not when closed, and caret 3 never
     * matches. A non-atom with no matching child gives null.
     */
    fun getReplaceNode(caret: Int): ASTNode? {
        var result: ASTNode? = null
        if (charStartOffset < caret) {
            if (if (closedAtom) caret < charEndOffset else caret <= charEndOffset) {
                if (!atom) {
                    for (child in children ?: emptyList()) {
                        result = child.getReplaceNode(caret)
                        if (result != null) {
                            break
                        }
                    }
                } else {
                    result = this
                }
            }
        }
        return result
    }

    public override fun clone(): ASTNode {
        try {
            val result = super.clone() as ASTNode
            result.suggestItems = null //don't copy common suggestItems
            // The clone starts as a root; the loop below points each cloned child at this copy
            // instead of the source node.
            result.parent = null
            if (children != null) {
                result.children = ArrayList<ASTNode>(children!!.size)
                for (child in children!!) {
                    val childClone = child.clone()
                    result.children!!.add(childClone)
                    childClone.parent = result
                }
            }
            return result
        } catch (e: CloneNotSupportedException) {
            throw RuntimeException(e)
        }
    }

    /**
     * The cast to T is unchecked, so T has to match the clone's actual class wherever the result
     * is used as T.
     */
    fun <T : ASTNode> copy(): T {
        return this.clone() as T
    }

    /**
     * position and length count words; WordStringUtil maps them to characters, so position 2 with
     * length 3 spans from the start of word 2 to the start of word 5.
     */
    fun setSymbol(words: List<IWord>, symbol: Symbol) {
        this.position = symbol.position
        this.length = symbol.length
        this.suggestItems = symbol.suggestItems
        this.accepted = symbol.accepted
        this.stopSuggest = symbol.stopSuggest
        this.charStartOffset = WordStringUtil.getStartOffset(words, position)
        this.charEndOffset = WordStringUtil.getStartOffset(words, position + length)
    }

    /**
     * Only accepted children are attached; a rejected child is returned unlinked. A null or empty
     * role keeps the child's existing role.
     */
    fun addChild(role: String?, child: ASTNode): Symbol {
        if (child.accepted) {
            if (this.children == null) {
                this.children = ArrayList<ASTNode>()
            }
            if (role != null && !role.isEmpty()) child.role = role
            this.children?.add(child)
            child.parent = this
        }
        return child
    }

    fun setAtom(atom: Boolean, closed: Boolean) {
        this.atom = atom
        this.closedAtom = closed
    }

    /**
     * Depth-first in child order; a styled node adds one range of length charEndOffset minus
     * charStartOffset and stops descending there.
     */
    protected fun collectStyleRanges(styleRanges: MutableList<StyleRange>) {
        val currentStyle = style
        if (currentStyle != null) {
            styleRanges.add(StyleRange(charStartOffset, charEndOffset - charStartOffset, currentStyle, ""))
        } else {
            for (child in children ?: emptyList()) {
                child.collectStyleRanges(styleRanges)
            }
        }
    }

    fun <T : ASTNode> children1(astType: ASTType<T>): Sequence<T> {
        return children<T>(astType).asSequence()
    }

    /**
     * The cast to Iterable<T> is unchecked, so T must fit the node classes of the listed types.
     */
    fun <T : ASTNode> children(vararg astTypes: ASTType<*>): Iterable<T> {
        val matches = toPredicate(*astTypes)
        return (children?.filter(matches) ?: emptyList()) as Iterable<T>
    }

    fun <T : ASTNode> descendantsOrType(astType: ASTType<T>): Sequence<T> {
        return descendants<T> { astNode: ASTNode -> astNode.hasType(astType) }.asSequence()
    }

    fun <T : ASTNode> descendants(vararg astTypes: ASTType<*>): Iterable<T> {
        return descendants(toPredicate(*astTypes))
    }

    /**
     * Preorder walk that includes this node, using an explicit stack; children are pushed in
     * reverse so they pop left to right. For root R with children A and B, and A's child C, the
     * order is R, A, C, B.
     */
    fun <T : ASTNode> descendants(matches: (ASTNode) -> Boolean): Iterable<T> {
        val result = ArrayList<T>()
        val stack = Stack<ASTNode>()
        stack.push(this)
        while (!stack.isEmpty()) {
            val astNode = stack.pop()
            if (matches(astNode)) {
                result.add(astNode as T)
            }
            astNode.children?.reverseIterator()?.forEach { child -> stack.push(child) }
        }
        return result
    }

    /**
     * Type equality is by name, so two distinct ASTType objects with the same name match.
     */
    fun hasType(type: ASTType<*>): Boolean {
        return this.type == type
    }

    // No types match every node; one or more types match nodes of any of them
    private fun toPredicate(vararg astTypes: ASTType<*>): (ASTNode) -> Boolean {
        if (astTypes.isEmpty()) {
            return { true }
        }
        if (astTypes.size == 1) {
            return { astNode: ASTNode -> astNode.type == astTypes[0] }
        }
        // With several types, a set gives one lookup per node.
        val matchTypes = setOf(*astTypes)
        return { astNode: ASTNode -> matchTypes.contains(astNode.type) }
    }

    override fun toString(): String {
        return type.name + ":" + javaClass.simpleName
    }

    companion object {
        /**
         * Null only for a null node; otherwise the direct children whose role equals the given
         * one, in insertion order.
         */
        fun <T : ASTNode> getChildren(node: ASTNode?, role: String): Iterable<T>? {
            if (node == null) return null
            return (node.children?.filter { o: ASTNode -> role == o.role } ?: emptyList()) as Iterable<T>
        }

        /**
         * Concatenates, in input order, the role-matching children of each node.
         */
        fun <T : ASTNode> getChildren(nodes: Iterable<ASTNode>, role: String): Iterable<T> {
            return nodes.flatMap { node: ASTNode ->
                val filtered: Iterable<T>? = getChildren<T>(node, role)
                if (filtered == null) emptyList<T>() else filtered
            }
        }

        fun <T : ASTNode> addChild(parentNode: ASTNode?, role: String, childNode: T): T {
            // Marking the child accepted first ensures the instance addChild attaches it; with a
            // null parent the child is only marked.
            childNode.accepted = true
            if (parentNode != null) {
                parentNode.addChild(role, childNode)
            }
            return childNode
        }

        fun <T : ASTNode> addChild(parentNode: Iterable<ASTNode>?, role: String, childNode: T): T {
            // Uses the last node as parent; an empty iterable makes last() throw
            // NoSuchElementException.
            return addChild(
                if (parentNode == null) null else parentNode.last(),
                role,
                childNode
            )
        }

        fun <T : ASTNode> getParent(childNode: ASTNode?): T? {
            return (if (childNode == null) null else childNode.parent) as T?
        }

        /**
         * Unlinks the node from its parent's list; it keeps its own subtree, and a root is left
         * unchanged.
         */
        fun delete(node: ASTNode) {
            node.parent?.children?.remove(node)
            node.parent = null
        }

        fun delete(nodes: Iterable<ASTNode>) {
            for (node in nodes) {
                delete(node)
            }
        }
    }
}
