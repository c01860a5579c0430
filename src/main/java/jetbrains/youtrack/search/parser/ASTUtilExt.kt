/*
 * Extension helpers read from and build the search-query syntax tree rooted at SearchRequestNode.
 * The readers walk descendants to collect terms, items, category values and saved-query
 * references. The builders append new children to a TermNode or CategorizedNode with addNew. Lists
 * are built in a head/tail shape: the first operand or value goes under a head child and later
 * ones under tail children, so each builder checks for an existing head first. The deprecated
 * Iterable variants convert their arguments and delegate to the Sequence versions.
 */
package jetbrains.youtrack.search.parser

import jetbrains.charisma.keyword.predefinedFieldHas
import jetbrains.charisma.persistent.issueFolders.SavedQueryFieldValue
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.persistent.XdSavedQuery

val NO_VALUES: Sequence<String> = sequenceOf<String>()

fun SearchRequestNode.getTerms(): Sequence<TermNode> = descendantsOrType(TermNode)

@Deprecated("use getTerms")
fun SearchRequestNode.getTermsIterable(): Iterable<TermNode> = getTerms().asIterable()

fun SearchRequestNode.findSingleTerm(): TermNode? = findSingleTermRecursively(get(body).firstOrNull())

// Descends through single-operand expressions (and nested parentheses) to the only term, if there is exactly one
private fun findSingleTermRecursively(node: OrExpressionNode?): TermNode? {
  // Each level continues only when it has no tail, so a query like "a or b" has an orTail and
  // yields null.
  val orHead = if (node != null && !node.get(orTail).any()) node.get(orHead).firstOrNull() else null
  val andHead = if (orHead != null && !orHead.get(andTail).any()) orHead.get(andHead).firstOrNull() else null
  val term = andHead?.get(term)?.firstOrNull()
  return if (term != null)
    term
  else if (andHead != null)
    // When the single operand is a parenthesised expression instead of a term, recurse into it, so
    // "((x))" descends twice before reaching x.
    findSingleTermRecursively(andHead.get(orExpression).firstOrNull())
  else
    null
}

/**
 * Builds the minimal body, orHead, andHead, term chain, which is exactly the shape findSingleTerm
 * unwraps.
 */
fun TermNode.toSingleTermSearchRequest() = SearchRequestNode.createNode().also { it.addNew(body).addNew(orHead).addNew(andHead).add(term, this) }

fun Sequence<TermNode>.toSearchRequestAsOrExpression() = SearchRequestNode.createNode().also { searchRequest ->
  val or = searchRequest.addNew(body)
  forEach {
    // The first term becomes orHead and every later one an orTail; an empty sequence leaves the
    // body with no operands.
    if (!or.get(orHead).any())
      or.addNew(orHead).addNew(andHead).add(term, it)
    else
      or.addNew(orTail).addNew(andHead).add(term, it)
  }
}

/**
 * A null request yields an empty list instead of null.
 */
fun SearchRequestNode?.getTermItems(): Iterable<TermItemNode> = this?.getTerms()?.get(item)?.asIterable() ?: emptyList()

/**
 * Head comes before tails, matching the order in which addValue inserts values.
 */
fun CategorizedNode.getCategoryValues(): Sequence<CategoryValueNode> = get(valueEnd).get(head) + get(valueEnd).get(tail)

/**
 * Uses the field's first alias, or null when it has none, and adds no negative values.
 */
fun TermNode.addCategorized(field: IField, values: Sequence<String>?) = addCategorized(field.aliases.firstOrNull()?.alias, values, NO_VALUES)

fun TermNode.addPositiveAlone(valueName: String): PositiveAloneValueNode = addNew(item).addNew(positiveAlone).apply {
  addNew(positiveAloneValue).addNew(aloneValue).identifier = valueName
}

fun TermNode.addNegativeAlone(valueName: String): NegativeAloneValueNode = addNew(item).addNew(negativeAlone).apply {
  addNew(negativeAloneValue).addNew(aloneValue).identifier = valueName
}

/**
 * Positive values are added before negative ones, so a positive value takes the head slot whenever
 * one is given.
 */
fun TermNode.addCategorized(field: String?, values: Sequence<String>?, negValues: Sequence<String>?): CategorizedNode = addNew(item).addNew(categorized).apply {
  addNew(categorizedHead).apply { fieldAlias = field }
  addNew(valueEnd)
  if (values != null)
    for (value in values)
      this.addValue(value)
  if (negValues != null)
    for (negValue in negValues)
      this.addValue(negValue, null, false)
}

@Deprecated("use addCategorized")
fun TermNode.addCategorizedIterable(field: String, values: Iterable<String>?, negValues: Iterable<String>?)
    = addCategorized(field, values?.asSequence(), negValues?.asSequence())

/**
 * first() throws if the node has no valueEnd child; addCategorized creates one before calling
 * this.
 */
fun CategorizedNode.addValue(value: String, valueEndName: String? = null, pos: Boolean = true): CategoryValueNode = get(valueEnd).first().let { valueEnd ->
  (if (!valueEnd.get(head).any()) valueEnd.addNew(head) else valueEnd.addNew(tail)).apply {
    setValue(value, pos)
    if (valueEndName != null) setValueEnd(valueEndName)
  }
}

fun TermNode.addHasFields(hasFields: Sequence<String>, negativeHas: Sequence<String>): CategorizedNode = addNew(item).addNew(categorized).apply {
  addNew(categorizedHead).apply { fieldAlias = predefinedFieldHas.aliases.firstOrNull()?.alias }
  val hasEnd = addNew(hasEnd)
  val iterator = hasFields.iterator()
  val fields: Sequence<String>
  val negativeFields: Sequence<String>
  // The has list needs an endHead, so with no positive fields the first negative one fills it. If
  // both sequences are empty, next() throws NoSuchElementException.
  if (!iterator.hasNext()) {
    hasEnd.addNew(endHead).addValue(negativeHas.iterator().next(), false)
    negativeFields = negativeHas.drop(1)
    fields = hasFields
  } else {
    hasEnd.addNew(endHead).addValue(iterator.next())
    // drop(1) iterates hasFields again from the start, so this assumes the sequence can be
    // iterated more than once in the same order.
    fields = hasFields.drop(1)
    negativeFields = negativeHas
  }

  for (field in fields)
    hasEnd.addNew(endTail).addValue(field)
  for (negativeField in negativeFields)
    hasEnd.addNew(endTail).addValue(negativeField, false)
}

@Deprecated("use addHasFields")
fun TermNode.addHasFieldsIterable(hasFields: Iterable<String>, negativeHas: Iterable<String>): CategorizedNode =
    addHasFields(hasFields.asSequence(), negativeHas.asSequence())

fun HasFieldNode.addValue(valueId: String): ValueNode = addValue(valueId, true)

fun HasFieldNode.addValue(valueId: String, pos: Boolean): ValueNode = addNew(hasValue).apply {
  identifier = valueId
  this@addValue.pos = pos
}

/**
 * True only when some OR node has a tail, meaning at least two OR operands somewhere; a null
 * request gives false.
 */
fun SearchRequestNode?.hasOrExpression() = this?.descendantsOrType(OrExpressionNode)?.any { it.get(orTail).any() } ?: false

fun SearchRequestNode?.hasAndExpression() = this?.descendantsOrType(AndExpressionNode)?.any { it.get(andTail).any() } ?: false

/**
 * Collects eagerly from both alone values and category fields, keeping only SavedQueryFieldValue
 * entries; duplicates are not removed.
 */
fun SearchRequestNode?.getSavedQueries(): Sequence<XdSavedQuery> {
  val result = mutableListOf<XdSavedQuery>()
  this?.descendantsOrType(AloneValueNode)?.let {
    for (item in it) {
      item.filterValues?.let {
        for (value in it) {
          (value as? SavedQueryFieldValue)?.let { result.add(it.fieldValue) }
        }
      }
    }
  }
  this?.descendantsOrType(CategoryFieldNode)?.let {
    for (item in it) {
      item.allValues?.let {
        for (value in it) {
          (value as? SavedQueryFieldValue)?.let { result.add(it.fieldValue) }
        }
      }
    }
  }
  return result.asSequence()
}

/**
 * The pos flag is set on the CategoryValueNode itself, while the name goes under leftValue.
 */
private fun CategoryValueNode.setValue(valueName: String, pos: Boolean) {
  addNew(leftValue).also { side ->
    this.pos = pos
    side.addNew(categoryValue).identifier = valueName
  }
}

private fun CategoryValueNode.setValueEnd(valueEndName: String) {
  // Stores the end name under rangeEnd and rightValue, next to the leftValue written by setValue.
  addNew(rangeEnd).run { addNew(rightValue).run { addNew(categoryValue).identifier = valueEndName } }
}
