/*
 * Evaluates a parsed search request tree into a result of the generic type T, leaving the actual
 * set operations and per-field lookups to subclasses. Or-expressions fold their operands with
 * union and and-expressions with intersect, down to terms. For each term, field criteria are
 * collected into the pos and neg maps, where entries under the same key are or'ed. The term's
 * result starts from merge(), which runs only after both maps are filled, and text filters are
 * and-ed onto it. The pos, neg, context and me fields are overwritten for every term, so one
 * instance must not evaluate two requests at once.
 */
package jetbrains.youtrack.search.parser

import java.util.Locale
import jetbrains.charisma.customfields.Localization
import jetbrains.charisma.keyword.predefinedFieldIssue
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.parser.HeavyRequestException
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.api.parser.IFieldValue
import jetbrains.youtrack.context.Context
import jetbrains.youtrack.core.l10n.LocalizationObject
import jetbrains.youtrack.core.persistent.issue.XdIssueFolder
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.search.ast.ASTNode

/**
 * Evaluates a search request against issues to retrieve search result.
 *
 */
abstract class SearchRequestExecutor<T> {
    companion object {
        /**
         * Upper bound on the values one request item may expand to; reaching it aborts evaluation
         * with HeavyRequestException.
         */
        const val MAX_VALUES_HANDLED = 20000

        /**
         * The check uses >=, so a count of exactly 20000 already throws and 19999 passes.
         */
        fun assertMaxHandledValues(handledValues: Int, node: ASTNode?) {
            if (handledValues >= MAX_VALUES_HANDLED) {
                throwMaxHandledValuesViolation(node)
            }
        }

        @Throws(HeavyRequestException::class)
        fun throwMaxHandledValuesViolation(node: ASTNode?) {
            val t = ""
            val builder = StringBuilder(t)
            // The offending node is rendered into the text that becomes the argument of the
            // localized slow-request error.
            RenderingUtil.printItem(node, builder)
            throw HeavyRequestException(LocalizationObject(Localization.getSlowSearchRequestErrorId(), builder.toString()))
        }
    }

    /**
     * Criteria keyed by field searchId or lowercased alias. Both maps are replaced at the start of
     * each term, and being lateinit they cannot be read before the first term.
     */
    protected lateinit var pos: MutableMap<String, T>
    protected lateinit var neg: MutableMap<String, T>

    /**
     * Set per term so that helper methods can reach them without parameters; pushQuotedValueState
     * writes its flag into this context.
     */
    protected lateinit var context: IContext
    protected lateinit var me: XdUser

    /**
     * A request with parse errors yields empty(). Without context folders, or when a subclass opts
     * out, the request result is returned as is; otherwise it is intersected with the union of all
     * folder criteria.
     */
    open fun filter(searchRequest: SearchRequestNode, context: IContext, me: XdUser): T {

        if (hasErrors(searchRequest)) {
            return empty()
        }
        val contextFolders = context.contextFolders
        if (contextFolders == null || contextFolders.firstOrNull() == null || ignoreContextFolders(searchRequest)) {
            return filterSearchRequest(searchRequest, context, me)!!
        }

        // Folders are evaluated in a new Context that shares only currentActivity with the
        // caller's context.
        val applicationContext = Context()
        applicationContext.currentActivity = context.currentActivity
        // The fold starts at null, so the first folder's result is taken unchanged and later ones
        // are unioned in. For folders A and B the result is union(A, B), and a null folder result
        // is skipped by union.
        val contextCriteria = contextFolders.fold<XdIssueFolder, T?>(null) { accum, folder ->
            when (accum) {
                null -> filterContextIssueFolder(folder, applicationContext, me)
                else -> {
                    union(accum, filterContextIssueFolder(folder, applicationContext, me))
                }
            }
        }
        // If every folder yielded null, intersect returns the request result alone.
        return intersect(filterSearchRequest(searchRequest, context, me), contextCriteria)!!
    }

    protected abstract fun filterContextIssueFolder(folder: XdIssueFolder, context: IContext, me: XdUser): T?
    protected open fun ignoreContextFolders(searchRequest: SearchRequestNode): Boolean {
        return false
    }

    private fun filterSearchRequest(searchRequest: SearchRequestNode, context: IContext, me: XdUser): T? {
        // Only the first or-expression under the body is evaluated.
        return filterOrExpression(searchRequest[body].first(), context, me)
    }

    private fun filterOrExpression(orExpression: OrExpressionNode?, context: IContext, me: XdUser): T? {
        // A missing or-expression behaves like an empty request.
        if (orExpression == null) return empty()

        val lOperand = filterAndExpression(orExpression[orHead].first(), context, me)
        // For "a or b or c" this computes union(union(a, b), c), left to right.
        val criterion = (orExpression[orTail]).fold(lOperand) { accum, operand ->
            val issues = filterAndExpression(operand, context, me)
            union(accum, issues)
        }
        return criterion
    }

    private fun filterAndExpression(andExpression: AndExpressionNode, context: IContext, me: XdUser): T? {
        val lOperand = filterAndOperand(andExpression[andHead].first(), context, me)
        // Same left fold as the or case, but with intersect, so "a and b and c" gives
        // intersect(intersect(a, b), c).
        val criterion = (andExpression[andTail]).fold(lOperand) { accum, operand ->
            val issues = filterAndOperand(operand, context, me)
            intersect(accum, issues)
        }
        return criterion
    }

    /**
     * An operand is either a term or, when no term is present, a nested or-expression evaluated
     * recursively.
     */
    private fun filterAndOperand(operand: AndOperandNode, context: IContext, me: XdUser): T? {
        val term = (operand[term]).firstOrNull()
        return if (term != null) {
            filterRequestTerm(term, context, me)
        } else {
            filterOrExpression(operand[orExpression].first(), context, me)
        }
    }

    private fun filterRequestTerm(term: TermNode, context: IContext, me: XdUser): T? {
        // Fresh maps, so each term's criteria hold only its own items.
        pos = LinkedHashMap()
        neg = LinkedHashMap()
        this.context = context
        this.me = me
        // positive alone
        (term[item]).filter(SearchRequestExecutorFilterRequestTermClosure)
                .forEach { item ->
                    appendAloneValueIssues(item[positiveAlone][positiveAloneValue].first(), true)
                }

        // negative alone
        (term[item]).filter(SearchRequestExecutorFilterRequestTermClosure2)
                .forEach { item ->
                    appendAloneValueIssues(item[negativeAlone][negativeAloneValue].first(), false)
                }

        // issue ids
        (term[item]).filter(SearchRequestExecutorFilterRequestTermClosure3)
                .forEach { item ->
                    appendAloneIssueIds(item[issue].first())
                }

        // has
        (term[item]).filter(SearchRequestExecutorFilterRequestTermClosure4)
                .forEach { item ->
                    (item[categorized][hasEnd][endHead].asSequence() + item[categorized][hasEnd][endTail].asSequence())
                            .forEach {
                                // Each field named in the head and tail of a "has" clause is added
                                // separately.
                                appendHasFieldIssues(it)
                            }
                }

        // categorized values
        (term[item]).filter(SearchRequestExecutorFilterRequestTermClosure5)
                .forEach { item ->
                    val values = (item[categorized][valueEnd][head].asSequence() + item[categorized][valueEnd][tail].asSequence())
                    // The same value sequence is filtered twice, once for single values and once
                    // for ranges.
                    values.filter(SearchRequestExecutorFilterRequestTermClosure6)
                            .forEach { value ->
                                appendCategorizedValueIssues(value)
                            }
                    values.filter(SearchRequestExecutorFilterRequestTermClosure7)
                            .forEach { value ->
                                appendCategorizedRangeIssues(value)
                            }
                }

        // Everything after this point is and-ed onto the merged field criteria; each full-text
        // item keeps its own sign.
        var criteria = merge()
        // fulltext search
        (term[item]).filter(SearchRequestExecutorFilterRequestTermClosure8)
                .forEach { item ->
                    criteria = and(criteria, filterText(TextSearchAnalyzer.isPositiveText(item), TextSearchAnalyzer.getQuery(item)!!))
                }
        // All free-text items are joined by single spaces into one positive query, so items foo
        // and bar become "foo bar".
        val searchText = StringBuilder()

        // free text
        (term[item]).filter(SearchRequestExecutorFilterRequestTermClosure9)
                .forEach { item ->
                    if (searchText.isNotEmpty()) {
                        searchText.append(' ')
                    }
                    searchText.append(TextSearchAnalyzer.getQuery(item))
                }
        if (searchText.isNotEmpty()) {
            val searchTextStr = searchText.toString()
            criteria = and(criteria, filterText(true, searchTextStr))
        }

        return criteria
    }

    /**
     * Unions getValue over all filter values, then stores that whole union under every id those
     * values report. For example, values resolving to ids a and b put the same union under both a
     * and b. The counter is incremented before each check, so the 20000th value throws.
     */
    private fun appendAloneValueIssues(aloneValueNode: AloneValueNode, pos: Boolean) {
        var issues: T? = null
        val ids = mutableSetOf<String>()
        var i = 0
        (aloneValueNode.filterValues ?: emptyList()).forEach { value ->
            assertMaxHandledValues(++i, ASTNode.getParent(aloneValueNode))
            val field = value?.aloneField
            // The quoted flag is set only for the duration of the getValue call.
            pushQuotedValueState(aloneValueNode[aloneValue].first())
            val fieldIssues = field?.let { getValue(it, value, pos) }
            popQuotedValueState()
            issues = union(issues, fieldIssues)
            // When the field or its ids are null, return@forEach skips only the id collection for
            // this value.
            ids.addAll(field?.getIdsForFieldValue(value, context) ?: return@forEach)
        }

        ids.forEach {
            append(get(pos), it, issues)
        }
    }

    private fun appendCategorizedValueIssues(valueNode: CategoryValueNode) {
        var issues: T? = null
        val node = valueNode[leftValue].first()
        // The limit is checked once, against the total number of values, before any lookup.
        assertMaxHandledValues(node.allValues?.size ?: 0, ASTNode.getParent(ASTNode.getParent(valueNode)))
        val fieldIds = HashSet<String>()
        node.fieldToValues?.forEach { key: IField, valuesForField: List<IFieldValue<*>> ->
            fieldIds.add(key.searchId)
            valuesForField.forEach { val_ ->
                pushQuotedValueState(valueNode[leftValue][categoryValue].first())
                issues = union(issues, getValue(key, val_, valueNode.pos))
                popQuotedValueState()
            }
        }
        // Locale.ROOT keeps the lowercased key independent of the default locale. With no alias,
        // nothing is appended.
        val fieldAlias = node.fieldAlias?.toLowerCase(Locale.ROOT)
        if (fieldAlias != null) {
            append(get(valueNode.pos), fieldAlias, issues)
        }
    }

    /**
     * Each field gets its own entry, keyed by its searchId.
     */
    private fun appendHasFieldIssues(hasFieldNode: HasFieldNode) {
        hasFieldNode.fields?.forEach { field: IField ->
            val issues = hasField(field, hasFieldNode.pos)
            append(get(hasFieldNode.pos), field.searchId, issues);
        }
    }

    /**
     * Fields found at both ends become one getRangeValue each. Otherwise, when each end maps to at
     * most one field, the ends are treated as plain values. For example, left on X and right on Y
     * put the left values under X and the right values under Y. If an end has two or more fields
     * and no field is shared, nothing is appended.
     */
    private fun appendCategorizedRangeIssues(rangeNode: CategoryValueNode) {
        val left = rangeNode[leftValue].first()
        val right = rangeNode[rangeEnd][rightValue].first()
        val leftFieldToValues: Map<IField, List<IFieldValue<*>>> = left.fieldToValues ?: HashMap()
        val rightFieldToValues: Map<IField, List<IFieldValue<*>>> = right.fieldToValues ?: HashMap()
        val intersection: Set<IField> =
                leftFieldToValues.keys.intersect(rightFieldToValues.keys)
        if (intersection.isNotEmpty()) {
            intersection.forEach { field: IField ->
                val rangeValue = getRangeValue(field, leftFieldToValues[field], rightFieldToValues[field], rangeNode.pos,
                        SearchRequestExecutorAppendCategorizedRangeIssuesClosure1x1(rangeNode))
                append(get(rangeNode.pos), field.searchId, rangeValue)
            }
        } else if (leftFieldToValues.size <= 1 && rightFieldToValues.size <= 1) {
            val leftField = leftFieldToValues.keys.firstOrNull()
            val rightField = rightFieldToValues.keys.firstOrNull()
            val leftValues = leftField?.let { leftFieldToValues[it] } ?: emptyList()
            val rightValues = rightField?.let { rightFieldToValues[it] } ?: emptyList()
            // The limit counts the values of both ends together.
            assertMaxHandledValues(leftValues.size + rightValues.size, ASTNode.getParent(ASTNode.getParent(rangeNode)))
            var issues: T? = null
            if (leftField != null) {
                leftValues.forEach { val_ ->
                    pushQuotedValueState(left[categoryValue].first())
                    issues = union(issues, getValue(leftField, val_, rangeNode.pos))
                    popQuotedValueState()
                }
                append(get(rangeNode.pos), leftField.searchId, issues)
            }
            // Reset so the right end's result does not include the left end's values.
            issues = null
            if (rightField != null) {
                rightValues.forEach { val_ ->
                    pushQuotedValueState(right[categoryValue].first())
                    issues = union(issues, getValue(rightField, val_, rangeNode.pos))
                    popQuotedValueState()
                }
                append(get(rangeNode.pos), rightField.searchId, issues)
            }
        }
    }

    /**
     * An issue id matches through the issue field and through a quoted text search for the
     * identifier, or'ed together, and always lands in the positive map.
     */
    private fun appendAloneIssueIds(node: IssueNode) {
        val field = predefinedFieldIssue
        val nodeIssues = getValue(field, node.issueValue, true)
        val text = filterText(true, "\"" + node[issueValue].first().identifier + "\"")
        append(pos, field.searchId, if (nodeIssues == null) text else or(nodeIssues, text) ?: text)
    }

    /**
     * Null results are ignored; a second result under the same key is or'ed with the first.
     */
    private fun append(map: MutableMap<String, T>, field: String, appendedValue: T?) {
        if (appendedValue == null) {
            return
        }
        val currentValue = map[field]
        map[field] = when (currentValue) {
            null -> appendedValue
            else -> or(currentValue, appendedValue)
        }
    }

    /**
     * Identical references are returned without calling or, and null acts as the identity on
     * either side.
     */
    protected fun union(left: T?, right: T?): T? {
        if (left === right) {
            return left
        }
        if (right == null) {
            return left
        }
        return when (left) {
            null -> right
            else -> or(left, right)
        }
    }

    /**
     * Like union but with and; null is the identity here too, so a missing operand does not
     * restrict anything.
     */
    private fun intersect(left: T?, right: T?): T? {
        if (left === right) {
            return left
        }
        if (right == null) {
            return left
        }
        return when (left) {
            null -> right
            else -> and(left, right)
        }
    }

    /**
     * Picks the positive or the negative map by the node's sign.
     */
    private fun get(pos: Boolean): MutableMap<String, T> {
        return if (pos) this.pos else this.neg
    }

    protected open fun hasErrors(node: ASTNode): Boolean {
        // A node without a parse error list counts as error-free.
        return node.getParseErrors()?.any() ?: false
    }

    private fun pushQuotedValueState(value: ValueNode) {
        // True when the value node has any quotedValue children.
        context.isQuotedValue = value.get(quotedValue).any()
    }

    private fun popQuotedValueState() {
        // Resets to false rather than restoring an earlier value, so each push needs its pop
        // before the next push.
        context.isQuotedValue = false
    }

    /**
     * Returns null when the field contributes no criterion; append and union then skip it.
     */
    protected abstract fun hasField(field: IField, nodeIsPos: Boolean): T?
    protected abstract fun getValue(field: IField, value: IFieldValue<*>?, nodeIsPos: Boolean): T?
    protected abstract fun getRangeValue(field: IField, leftValues: List<IFieldValue<*>>?, rightValues: List<IFieldValue<*>>?, nodeIsPos: Boolean, assertMaxValues: (Int) -> Unit): T?

    protected abstract fun filterText(pos: Boolean, query: String): T
    /**
     * and and or always receive non-null operands, because intersect, union and append filter out
     * nulls first.
     */
    protected abstract fun and(left: T, right: T): T
    protected abstract fun or(left: T, right: T): T
    /**
     * Returned for requests with parse errors and for a missing or-expression.
     */
    protected abstract fun empty(): T
    /**
     * Called once per term, after pos and neg are filled for that term.
     */
    protected abstract fun merge(): T
}
