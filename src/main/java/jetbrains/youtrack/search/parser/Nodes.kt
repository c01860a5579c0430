/*
 * Declares the typed roles that link parent node types to child node types in the search query
 * tree, plus extension functions to read and build that tree through them. Each ASTRole pairs a
 * child-slot name with the factory for its child type. The get operators and add functions pass
 * only that name to the ASTNode companion helpers. The type parameters stop callers from using a
 * role under a parent type it was not declared for.
 */
package jetbrains.youtrack.search.parser

import jetbrains.youtrack.search.ast.ASTNode
import jetbrains.youtrack.search.ast.ASTNode.Companion.addChild
import jetbrains.youtrack.search.ast.ASTNode.Companion.delete
import jetbrains.youtrack.search.ast.ASTNode.Companion.getChildren
import jetbrains.youtrack.search.ast.ASTNode.Companion.getParent
import jetbrains.youtrack.search.ast.ASTNodeFactory

/**
 * The node companions passed as factory, such as AndOperandNode, are their own ASTNodeProto
 * objects, so each role can create its own child type.
 */
fun <T : ASTNode, R : ASTNode> astRole(name: String, factory: ASTNodeFactory<R>) = ASTRole<T, R>(name, factory)

/**
 * Reads the children stored under the role's name; when getChildren yields null, an empty sequence
 * comes back instead of null.
 */
operator fun <T : ASTNode, R : ASTNode> T?.get(role: ASTRole<T, R>): Sequence<R> = getChildren<R>(this, role.name)?.asSequence() ?: sequenceOf()
/**
 * Collects the role's children across every node in the sequence through the Iterable overload of
 * getChildren, which gives a non-null result, so no fallback is needed.
 */
operator fun <T : ASTNode, R : ASTNode> Sequence<T>.get(role: ASTRole<T, R>): Sequence<R> = getChildren<R>(this.asIterable(), role.name).asSequence()
/**
 * Attaches an existing node under the role's name and returns addChild's result typed as R.
 */
fun <T : ASTNode, R : ASTNode> T?.add(role: ASTRole<T, R>, node: R): R = addChild(this, role.name, node)
/**
 * Builds a fresh child through the role's factory before attaching it, so for example body.addNew
 * on a SearchRequestNode yields a new OrExpressionNode.
 */
fun <T : ASTNode, R : ASTNode> T?.addNew(role: ASTRole<T, R>): R = addChild(this, role.name, role.factory.createNode())

/**
 * Nullable because getParent can give no node, for example at the root of the tree.
 */
val ASTNode.parent: ASTNode?
  get() = getParent(this)
fun ASTNode.delete() = delete(this)

// Begin Nodes
val andHead: ASTRole<AndExpressionNode, AndOperandNode> = astRole("andHead", AndOperandNode)
/**
 * And and Or expressions split their operands into a head role and a tail role that share one
 * child type.
 */
val andTail: ASTRole<AndExpressionNode, AndOperandNode> = astRole("andTail", AndOperandNode)
val orHead: ASTRole<OrExpressionNode, AndExpressionNode> = astRole("orHead", AndExpressionNode)
val orTail: ASTRole<OrExpressionNode, AndExpressionNode> = astRole("orTail", AndExpressionNode)
val body: ASTRole<SearchRequestNode, OrExpressionNode> = astRole("body", OrExpressionNode)
var categorized: ASTRole<TermItemNode, CategorizedNode> = astRole("categorized", CategorizedNode)
val d: ASTRole<SortPairNode, SortDirNode> = astRole("d", SortDirNode)
/**
 * The Kotlin property name differs from the stored name, so children are looked up as value, not
 * sortValue.
 */
val sortValue: ASTRole<SortPairNode, ValueNode> = astRole("value", ValueNode)
val fixed: ASTRole<BaseValueNode, TreeValueFixedNode> = astRole("fixed", TreeValueFixedNode)
val hasEnd: ASTRole<CategorizedNode, HasEndNode> = astRole("hasEnd", HasEndNode)
val categorizedHead: ASTRole<CategorizedNode, CategoryHeadNode> = astRole("head", CategoryHeadNode)
val issue: ASTRole<TermItemNode, IssueNode> = astRole("issue", IssueNode)
val issueValue: ASTRole<IssueNode, ValueNode> = astRole("value", ValueNode)
val item: ASTRole<TermNode, TermItemNode> = astRole("item", TermItemNode)
val space: ASTRole<TermItemNode, Space> = astRole("space", Space)
val leftValue: ASTRole<CategoryValueNode, CategoryFieldNode> = astRole("leftValue", CategoryFieldNode)
val orExpression: ASTRole<AndOperandNode, OrExpressionNode> = astRole("orExpression", OrExpressionNode)
val negativeAlone: ASTRole<TermItemNode, NegativeAloneValueNode> = astRole("negativeAlone", NegativeAloneValueNode)
val positiveAlone: ASTRole<TermItemNode, PositiveAloneValueNode> = astRole("positiveAlone", PositiveAloneValueNode)
val rangeEnd: ASTRole<CategoryValueNode, ValueEndNode> = astRole("rangeEnd", ValueEndNode)
val rightValue: ASTRole<ValueEndNode, CategoryFieldNode> = astRole("rightValue", CategoryFieldNode)
val sortEnd: ASTRole<CategorizedNode, SortEndNode> = astRole("sortEnd", SortEndNode)
val head: ASTRole<NamedAttributeEndNode, CategoryValueNode> = astRole("head", CategoryValueNode)
val tail: ASTRole<NamedAttributeEndNode, CategoryValueNode> = astRole("tail", CategoryValueNode)
/**
 * The name head is reused by categorizedHead, head and sortEndHead. Lookup only happens on one
 * parent node, and each role has a different parent type, so the names do not clash.
 */
val endHead: ASTRole<HasEndNode, HasFieldNode> = astRole("head", HasFieldNode)
val endTail: ASTRole<HasEndNode, HasFieldNode> = astRole("tail", HasFieldNode)
val sortEndHead: ASTRole<SortEndNode, SortPairNode> = astRole("head", SortPairNode)
val sortEndTail: ASTRole<SortEndNode, SortPairNode> = astRole("tail", SortPairNode)
var term: ASTRole<AndOperandNode, TermNode> = astRole("term", TermNode)
/**
 * Seven roles share the name value, each declared for a different parent type.
 */
val positiveAloneValue: ASTRole<PositiveAloneValueNode, AloneValueNode> = astRole("value", AloneValueNode)
val negativeAloneValue: ASTRole<NegativeAloneValueNode, AloneValueNode> = astRole("value", AloneValueNode)
val aloneValue: ASTRole<AloneValueNode, ValueNode> = astRole("value", ValueNode)
val categoryValue: ASTRole<CategoryFieldNode, ValueNode> = astRole("value", ValueNode)
val hasValue: ASTRole<HasFieldNode, ValueNode> = astRole("value", ValueNode)
val valueEnd: ASTRole<CategorizedNode, NamedAttributeEndNode> = astRole("valueEnd", NamedAttributeEndNode)
val text: ASTRole<TermItemNode, TextNode> = astRole("text", TextNode)
val quotedText: ASTRole<TermItemNode, QuotedTextNode> = astRole("quotedText", QuotedTextNode)
val negativeText: ASTRole<TermItemNode, NegativeTextNode> = astRole("negativeText", NegativeTextNode)
/**
 * Reuses the name quotedText from the TermItemNode role, but here the child hangs under a
 * NegativeTextNode.
 */
val negativeQuotedText: ASTRole<NegativeTextNode, QuotedTextNode> = astRole("quotedText", QuotedTextNode)
val quotedValue: ASTRole<ValueNode, QuotedValueNode> = astRole("quotedValue", QuotedValueNode)
