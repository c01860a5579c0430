/*
 * Parses a tokenized search query into an AST by recursive descent, with one rule method per
 * nonterminal: the request is an or-expression closed by end of input, which descends through
 * and-expressions, operands, terms and term items down to categorized fields, alone values and
 * issue references. Each rule creates a node and builds concatenation, alternation or repetition
 * symbols, and each continuation gets the position reached so far; separate closure objects and
 * sub-parsers parse the later parts. The sub-parsers are built once in the constructor and share
 * one tree search parser and one punctuation parser. The mutable contextProjects set starts from
 * the context, can grow with project values found in the query, and is read whenever a value
 * lookup or local predicate is built, so earlier terms can affect later lookups; reuse resets it
 * between queries.
 */
package jetbrains.youtrack.search.parser

import jetbrains.charisma.keyword.issue.IssueIdTreeKey
import jetbrains.charisma.keyword.issue.IssueNumberTreeKey
import jetbrains.charisma.keyword.predefinedFieldContextFolder
import jetbrains.charisma.keyword.predefinedFieldProject
import jetbrains.charisma.parser.CategoryTreeKey
import jetbrains.charisma.persistent.project.ProjectFieldValue
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.parser.api.IPredicate
import jetbrains.youtrack.parser.api.IPrefixTreesData
import jetbrains.youtrack.parser.api.IWord
import jetbrains.youtrack.parser.api.PrefixIterableKey
import jetbrains.youtrack.search.ast.ASTNode
import jetbrains.youtrack.search.ast.Symbol
import jetbrains.youtrack.search.predicate.AndPredicate
import jetbrains.youtrack.search.predicate.FilterCategoryPredicate
import jetbrains.youtrack.search.predicate.MatchProjectsAndCategoryPredicate

import mu.KLogging

/**
 * Holds the sub-parsers and the per-query project state; valuePredicate is passed to the category
 * parser and to every value lookup made here.
 */
class SearchRequestParser(
    data: IPrefixTreesData,
    private val context: IContext,
    internal val valuePredicate: IPredicate?,
    root: ParseResult
) :
    BaseParser() {

    private val treeSearchParser: TreeSearchParser
    internal val punctuationParser: PunctuationParser
    internal val predefinedParser: PredefinedParser
    private val valueParser: ValueParser
    internal val textParser: TextParser
    internal val categoryParser: CategoryParser

    /**
     * Set by reuse to the root result supplied for the current parse.
     */
    private var searchRequestNode: ParseResult? = null
    /**
     * Projects that value lookups and local predicates are limited to; it is declared above the
     * init block, so its null initializer runs before reuse assigns it and does not overwrite that
     * value.
     */
    internal var contextProjects: Collection<XdProject>? = null
    /**
     * When false, the two addContextProject methods leave contextProjects unchanged.
     */
    internal var calculateQueryContext = true

    /**
     * Tree keys that a value can be looked up under when it has no field name, already filtered by
     * the context.
     */
    private val aloneValueTreeKeys: Iterable<PrefixIterableKey<*>>
    private val categoryTreeKey: CategoryTreeKey
    private val issueIdTreeKey: IssueIdTreeKey
    private val issueNumberTreeKey: IssueNumberTreeKey

    init {
        val aloneKeys = data.aloneValueTreeKeys
        // The keys are filtered once here, so TextParser and ruleAloneValue see only the keys that
        // the context allows.
        this.aloneValueTreeKeys = context.filterAloneValueKeys(aloneKeys)
        this.categoryTreeKey = ServiceLocator.getBean("categoryTreeKey") as CategoryTreeKey
        this.issueIdTreeKey = ServiceLocator.getBean("issueIdTreeKey") as IssueIdTreeKey
        this.issueNumberTreeKey = ServiceLocator.getBean("issueNumberTreeKey") as IssueNumberTreeKey
        // Called before the sub-parsers exist; it only sets searchRequestNode and contextProjects,
        // so it does not need them.
        reuse(root)

        // Built in dependency order: the tree search and punctuation parsers come first because
        // ValueParser and TextParser take them, and ValueParser must exist before the predefined
        // and category parsers that receive it.
        this.treeSearchParser = TreeSearchParser(data, this.context)
        this.punctuationParser = PunctuationParser()
        this.valueParser = ValueParser(treeSearchParser, punctuationParser)
        this.textParser = TextParser(treeSearchParser, aloneValueTreeKeys)
        this.predefinedParser = PredefinedParser(punctuationParser, valueParser, this.context)
        this.categoryParser = CategoryParser(punctuationParser, valueParser, valuePredicate, this.context)

    }

    /**
     * Exposes all six sub-parsers to the BaseParser machinery.
     */
    override fun getImportedParsers(): Array<BaseParser?>? {
        return arrayOf(treeSearchParser, punctuationParser, predefinedParser, valueParser, textParser, categoryParser)
    }

    /**
     * Entry point: parsing always starts at the SearchRequest rule.
     */
    public override fun start(words: List<IWord>, inPosition: Int, caret: Int): ASTNode {
        return this.ruleSearchRequest(words, inPosition, caret)
    }

    /**
     * SearchRequest = OrExpression followed by end of input, so a parse is accepted only if the
     * or-expression uses up every word.
     */
    private fun ruleSearchRequest(words: List<IWord>, inPosition: Int, caret: Int): SearchRequestNode {
        val context = "SearchRequest"

        // Enter and exit events are fired only in debug mode; the same pattern is repeated in
        // every rule below.
        if (isDebug) {
            fireNonTerminalEnter(context)
        }

        val result = SearchRequestNode.createNode()

        val concatSymbol = createConcatenationSymbol(inPosition)

        //first
        val bodySymbol = ruleOrExpression(words, inPosition, caret)

        result.addChild("body", bodySymbol)

        // The continuation runs with the position where the body ended and requires the EOF symbol
        // there, which ends the concatenation.
        concatSymbol.append(inPosition, bodySymbol
        ) outer@{ bodyPos: Int ->
            //EOF part
            val eofSymbol = this.createEofSymbol(words, bodyPos)
            concatSymbol.appendFinal(eofSymbol)
        }


        result.setSymbol(words, concatSymbol)

        if (isDebug) {
            fireNonTerminalExit(context, result.accepted, words, inPosition, result.length)
        }

        return result
    }

    /**
     * OrExpression = AndExpression followed by zero or more repeated parts, each parsed by the
     * closure object starting from the position after the head.
     */
    internal fun ruleOrExpression(words: List<IWord>, inPosition: Int, caret: Int): OrExpressionNode {
        val context = "OrExpression"

        if (isDebug) {
            fireNonTerminalEnter(context)
        }

        val result = OrExpressionNode.createNode()

        val concatSymbol = createConcatenationSymbol(inPosition)

        //first
        val orHeadSymbol = ruleAndExpression(words, inPosition, caret)

        result.addChild("orHead", orHeadSymbol)

        concatSymbol.append(inPosition, orHeadSymbol
        ) outer@{ orHeadPos: Int ->
            //following items are repeated (Kleene star)
            val transitiveSymbol = createTransitiveSymbol(orHeadPos)

            // The repetition starts where the first and-expression stopped; the closure gets the
            // same result node, so every repeated part is added under this OrExpression.
            transitiveSymbol.appendTransitive(orHeadPos,
                SearchRequestParserRuleOrExpressionClosure1x1x1x1(this, words, caret, result))

            concatSymbol.appendFinal(transitiveSymbol)
        }


        result.setSymbol(words, concatSymbol)

        if (isDebug) {
            fireNonTerminalExit(context, result.accepted, words, inPosition, result.length)
        }

        return result
    }

    /**
     * AndExpression = AndOperand followed by zero or more repeated parts handled by its closure
     * object, in the same shape as ruleOrExpression one level down.
     */
    internal fun ruleAndExpression(words: List<IWord>, inPosition: Int, caret: Int): AndExpressionNode {
        val context = "AndExpression"

        if (isDebug) {
            fireNonTerminalEnter(context)
        }

        val result = AndExpressionNode.createNode()

        val concatSymbol = createConcatenationSymbol(inPosition)

        //first
        val andHeadSymbol = ruleAndOperand(words, inPosition, caret)

        result.addChild("andHead", andHeadSymbol)

        concatSymbol.append(inPosition, andHeadSymbol
        ) outer@{ andHeadPos: Int ->
            //following items are repeated (Kleene star)
            val transitiveSymbol = createTransitiveSymbol(andHeadPos)

            transitiveSymbol.appendTransitive(andHeadPos,
                SearchRequestParserRuleAndExpressionClosure1x1x1(this, words, caret, result)
            )

            concatSymbol.appendFinal(transitiveSymbol)
        }


        result.setSymbol(words, concatSymbol)

        if (isDebug) {
            fireNonTerminalExit(context, result.accepted, words, inPosition, result.length)
        }

        return result
    }

    /**
     * AndOperand is an alternation: a parenthesized group that opens with a left parenthesis, or a
     * plain Term, with both branches tried from the same inPosition.
     */
    internal fun ruleAndOperand(words: List<IWord>, inPosition: Int, caret: Int): AndOperandNode {
        val context = "AndOperand"

        if (isDebug) {
            fireNonTerminalEnter(context)
        }

        val result = AndOperandNode.createNode()

        val alterationSymbol = createAlternationSymbol(inPosition)

        alterationSymbol.appendAlternation(inPosition) outer@{ alternationPos: Int ->
            val concatSymbol = createConcatenationSymbol(alternationPos)

            //12 LPAR                    1:1        LPAR
            val openParentSymbol = punctuationParser.ruleLeftParenthesis(words, alternationPos, caret)

            // The parenthesis is added as an unnamed child; the closure object parses what follows
            // it, with access to this node and the concatenation.
            result.addChild(null, openParentSymbol)

            concatSymbol.append(alternationPos, openParentSymbol,
                SearchRequestParserRuleAndOperandClosure1x1x1x1(this, words, caret, result, concatSymbol)
            )
        }

        //14 Term                    2:1        Term
        alterationSymbol.appendAlternation(inPosition
        ) outer@{ alternationPos: Int ->
            val termSymbol = ruleTerm(words, alternationPos, caret)

            // Only the Term branch adds a named child, so a parenthesized operand has no "term"
            // child.
            result.addChild("term", termSymbol)
        }


        result.setSymbol(words, alterationSymbol)

        if (isDebug) {
            fireNonTerminalExit(context, result.accepted, words, inPosition, result.length)
        }

        return result
    }

    /**
     * Term is a repetition of items parsed by its closure object from inPosition, so adjacent
     * items form one term.
     */
    private fun ruleTerm(words: List<IWord>, inPosition: Int, caret: Int): TermNode {
        val context = "Term"

        if (isDebug) {
            fireNonTerminalEnter(context)
        }

        val result = TermNode.createNode()

        val transitiveSymbol = createTransitiveSymbol(inPosition)

        transitiveSymbol.appendTransitive(inPosition,
            SearchRequestParserRuleTermClosure1x1x1(result, this, words, caret)
        )

        result.setSymbol(words, transitiveSymbol)

        if (isDebug) {
            fireNonTerminalExit(context, result.accepted, words, inPosition, result.length)
        }

        return result
    }

    /**
     * TermItem tries eight alternatives from the same inPosition. Five are closure objects; the
     * PositiveAloneValue and Categorized branches are written inline because their closures also
     * need the parsed child symbol.
     */
    internal fun ruleTermItem(words: List<IWord>, inPosition: Int, caret: Int): TermItemNode {
        val context = "TermItem"

        if (isDebug) {
            fireNonTerminalEnter(context)
        }

        val result = TermItemNode.createNode()

        val alterationSymbol = createAlternationSymbol(inPosition)

        alterationSymbol.appendAlternation(inPosition,
            SearchRequestParserRuleTermItemClosure1x1x1(result, this, words, caret)
        )

        alterationSymbol.appendAlternation(inPosition,
            SearchRequestParserRuleTermItemClosure1x1x2(result, this, words, caret)
        )

        //19 PositiveAloneValue       3:1        PositiveAloneValue
        alterationSymbol.appendAlternation(inPosition
        ) outer@{ alternationPos: Int ->
            val concatSymbol = createConcatenationSymbol(alternationPos)

            //21 PositiveAloneValue       3:1        PositiveAloneValue
            val positiveAloneSymbol = rulePositiveAloneValue(words, alternationPos, caret)

            result.addChild("positiveAlone", positiveAloneSymbol)

            // The closure gets the parsed alone-value symbol as well as the concatenation, so it
            // can act on that value after it is matched.
            concatSymbol.append(alternationPos, positiveAloneSymbol,
                SearchRequestParserRuleTermItemClosure1x1x3x1(this, positiveAloneSymbol, concatSymbol)
            )
        }

        alterationSymbol.appendAlternation(inPosition,
            SearchRequestParserRuleTermItemClosure1x1x4(result, this, words, caret)
        )

        alterationSymbol.appendAlternation(inPosition
        ) outer@{ alternationPos: Int ->
            val concatSymbol = createConcatenationSymbol(alternationPos)

            //28 Categorized             6:1        Categorized
            val categorizedSymbol = ruleCategorized(words, alternationPos, caret)

            result.addChild("categorized", categorizedSymbol)

            // The categorized symbol goes to the closure in the same way, so later handling can
            // use what the category parsed.
            concatSymbol.append(alternationPos, categorizedSymbol,
                SearchRequestParserRuleTermItemClosure1x1x5x1(this, categorizedSymbol, concatSymbol)
            )
        }


        alterationSymbol.appendAlternation(inPosition,
            SearchRequestParserRuleTermItemClosure1x1x6(result, this, words, caret)
        )

        alterationSymbol.appendAlternation(inPosition,
            SearchRequestParserRuleTermItemClosure1x1x7(result, this, words, caret)
        )

        alterationSymbol.appendAlternation(inPosition,
            SearchRequestParserRuleTermItemClosure1x1x8(result, this, words, caret)
        )

        result.setSymbol(words, alterationSymbol)

        if (isDebug) {
            fireNonTerminalExit(context, result.accepted, words, inPosition, result.length)
        }

        return result
    }

    /**
     * Categorized = CategoryHead, optional space, then a rest parsed by the closure object, which
     * gets the head symbol so it can use the field that the head resolved.
     */
    private fun ruleCategorized(words: List<IWord>, inPosition: Int, caret: Int): CategorizedNode {
        val context = "Categorized"

        if (isDebug) {
            fireNonTerminalEnter(context)
        }

        val result = CategorizedNode.createNode()

        val concatSymbol = createConcatenationSymbol(inPosition)

        //30 Head                    6:2        Head
        val headSymbol = ruleCategoryHead(words, inPosition, caret)

        result.addChild("head", headSymbol)

        concatSymbol.append(inPosition, headSymbol
        ) outer@{ headPos: Int ->
            val optionalSpaceSymbol = punctuationParser.ruleOptSpace(words, headPos, caret)

            // The optional space is recorded as an unnamed child, so both "field: value" and
            // "field:value" follow the same path.
            result.addChild(null, optionalSpaceSymbol)

            concatSymbol.append(headPos, optionalSpaceSymbol,
                SearchRequestParserRuleCategorizedClosure1x1x1x1(this, concatSymbol, headSymbol, words, caret, result)
            )
        }


        result.setSymbol(words, concatSymbol)

        if (isDebug) {
            fireNonTerminalExit(context, result.accepted, words, inPosition, result.length)
        }

        return result
    }

    /**
     * CategoryHead = a field name looked up greedily in the category tree, followed by a colon
     * terminal.
     */
    private fun ruleCategoryHead(words: List<IWord>, inPosition: Int, caret: Int): CategoryHeadNode {
        val context = "CategoryHead"

        if (isDebug) {
            fireNonTerminalEnter(context)
        }

        val result = CategoryHeadNode.createNode()

        val concatSymbol = createConcatenationSymbol(inPosition)

        //32 FieldName               1:1        FieldName
        val isSuggest = caret >= 0 && (words.size <= inPosition || words[inPosition].containsPosition(caret))
        // The lookup is limited to the category tree key, and the filter predicate is combined
        // with the current project predicate through createLocalPredicate.
        val fieldSymbol = treeSearchParser.ruleTreeValueGreed(words,
            inPosition,
            caret,
            listOf(categoryTreeKey),
            this.createLocalPredicate(caret, FilterCategoryPredicate.get(isSuggest)),
            SuggestProcessor.CATEGORY_PROCESSOR,
            "keyword"
        )

        result.addChild("field", fieldSymbol)

        concatSymbol.append(inPosition, fieldSymbol
        ) outer@{ fieldPos: Int ->
            val colonSymbol = createTerminalSymbol(words, fieldPos, ":", caret, "", false)

            concatSymbol.append(fieldPos, colonSymbol,
                SearchRequestParserRuleCategoryHeadClosure1x1x1x1(this, result, words, fieldSymbol, inPosition, caret, concatSymbol)
            )
        }

        // The head is marked as an atom before its symbol is set.
        result.setAtom(true, true)

        result.setSymbol(words, concatSymbol)

        if (isDebug) {
            fireNonTerminalExit(context, result.accepted, words, inPosition, result.length)
        }

        return result
    }

    /**
     * PositiveAloneValue = "#" then the shared alone-value tail from appendAloneValue.
     */
    private fun rulePositiveAloneValue(words: List<IWord>, inPosition: Int, caret: Int): PositiveAloneValueNode {
        val context = "PositiveAloneValue"

        if (isDebug) {
            fireNonTerminalEnter(context)
        }

        val result = PositiveAloneValueNode.createNode()

        val concatSymbol = createConcatenationSymbol(inPosition)

        //34 #                       1:1        #
        val hashSymbol = createTerminalSymbol(words, inPosition, "#", caret, "SearchRequest.filter_by_value", false)

        appendAloneValue(concatSymbol, inPosition, hashSymbol, words, caret, result)

        result.setSymbol(words, concatSymbol)

        if (isDebug) {
            fireNonTerminalExit(context, result.accepted, words, inPosition, result.length)
        }

        return result
    }

    /**
     * NegativeAloneValue = "-" then the same tail; it differs from the positive rule only in the
     * prefix terminal and its message key.
     */
    internal fun ruleNegativeAloneValue(words: List<IWord>, inPosition: Int, caret: Int): NegativeAloneValueNode {
        val context = "NegativeAloneValue"

        if (isDebug) {
            fireNonTerminalEnter(context)
        }

        val result = NegativeAloneValueNode.createNode()

        val concatSymbol = createConcatenationSymbol(inPosition)

        //34 -                       1:1        -
        val minusSymbol = createTerminalSymbol(words, inPosition, "-", caret, "SearchRequest.exclude_value", false)

        appendAloneValue(concatSymbol, inPosition, minusSymbol, words, caret, result)

        result.setSymbol(words, concatSymbol)

        if (isDebug) {
            fireNonTerminalExit(context, result.accepted, words, inPosition, result.length)
        }

        return result
    }

    /**
     * Shared tail for both alone-value rules: after the prefix symbol it requires ruleNoSpaceNoEof
     * at the position the prefix reached, and then hands the rest to the closure object.
     */
    private fun appendAloneValue(
        concatSymbol: Symbol, inPosition: Int, symbol: Symbol, words: List<IWord>,
        caret: Int, result: ASTNode
    ) {
        concatSymbol.append(inPosition, symbol
        ) outer@{ aloneSymbolPos: Int ->

            val noSpaceNoEofSymbol = punctuationParser.ruleNoSpaceNoEof(words, aloneSymbolPos, caret)

            result.addChild(null, noSpaceNoEofSymbol)

            concatSymbol.append(aloneSymbolPos, noSpaceNoEofSymbol,
                SearchRequestParserAppendAloneValueClosure1x1(this, words, caret, result, concatSymbol)
            )
        }
    }

    /**
     * AloneValue looks up a value under the filtered alone-value keys, limited to contextProjects
     * as they are at the time of the call. Values parsed after a project was added to the set are
     * therefore looked up against the larger set.
     */
    fun ruleAloneValue(words: List<IWord>, inPosition: Int, caret: Int): AloneValueNode {
        val context = "AloneValue"

        if (isDebug) {
            fireNonTerminalEnter(context)
        }

        val result = AloneValueNode.createNode()

        val concatSymbol = createConcatenationSymbol(inPosition)

        //16 Value1                   0:0        AloneValue
        val valueSymbol = valueParser.ruleValue(words,
            inPosition,
            caret,
            aloneValueTreeKeys,
            this.contextProjects,
            null,
            null,
            this.valuePredicate,
            SuggestProcessor.ALONE_VALUE_PROCESSOR
        )

        result.addChild("value", valueSymbol)

        // The closure gets the value symbol together with this node and the concatenation, so it
        // can work with the value that was matched.
        concatSymbol.append(inPosition, valueSymbol,
            SearchRequestParserRuleAloneValueClosure1x1x1(this, valueSymbol, result, concatSymbol)
        )

        result.setSymbol(words, concatSymbol)

        if (isDebug) {
            fireNonTerminalExit(context, result.accepted, words, inPosition, result.length)
        }

        return result
    }

    /**
     * Issue = a value looked up under only the issue id and issue number tree keys, limited to the
     * current context projects.
     */
    internal fun ruleIssue(words: List<IWord>, inPosition: Int, caret: Int): IssueNode {
        val context = "Issue"

        if (isDebug) {
            fireNonTerminalEnter(context)
        }

        val result = IssueNode.createNode()

        val concatSymbol = createConcatenationSymbol(inPosition)

        // The leading custom symbol is accepted only when no caret is given (caret is negative),
        // so during suggestion this first element of the concatenation is not accepted.
        val nestedSymbol = this.createCustomSymbol(inPosition)
        nestedSymbol.accepted = caret < 0

        // The value is parsed from the position that the custom symbol reports, not directly from
        // inPosition.
        concatSymbol.append(inPosition, nestedSymbol
        ) outer@{ nestedPos: Int ->
            //18 Value                    0:0        Value
            val valueSymbol = valueParser.ruleValue(words,
                nestedPos,
                caret,
                listOf(this.issueIdTreeKey, this.issueNumberTreeKey),
                this.contextProjects,
                null,
                null,
                this.valuePredicate,
                SuggestProcessor.VALUE_PROCESSOR)

            result.addChild("value", valueSymbol)

            concatSymbol.append(nestedPos, valueSymbol,
                SearchRequestParserRuleIssueClosure1x1x1x1(this, valueSymbol, result, concatSymbol)
            )
        }


        result.setSymbol(words, concatSymbol)

        if (isDebug) {
            fireNonTerminalExit(context, result.accepted, words, inPosition, result.length)
        }

        return result
    }

    /**
     * Prepares the parser for a new root. contextProjects is reset from the context, so projects
     * added while parsing an earlier query do not carry over.
     */
    fun reuse(node: ParseResult) {
        searchRequestNode = node
        resetContextProjects()
    }

    /**
     * Replaces any projects collected so far with the context's own project collection.
     */
    internal fun resetContextProjects() {
        this.contextProjects = context.contextProjects
    }

    /**
     * Collects project values from a categorized term: for each category value it walks the fields
     * in its left value and in its range end's right value. A field with no value map is skipped,
     * and a field with neither a project nor a context folder entry is skipped too.
     */
    internal fun addContextProjectForCategorized(categorized: CategorizedNode) {
        val projects = HashSet<XdProject>()
        for (categoryValue in categorized.getCategoryValues()) {
            for (categoryField in categoryValue[leftValue] + categoryValue[rangeEnd][rightValue]) {
                val fieldToValues = categoryField.fieldToValues ?: continue

                // The project entry is preferred; the context folder entry is used only when the
                // project entry is absent.
                val list = fieldToValues[predefinedFieldProject] ?: fieldToValues[predefinedFieldContextFolder] ?: continue

                for (fieldValue in list) {
                    // Only ProjectFieldValue entries of category values whose pos flag is set are
                    // collected, so a value whose pos flag is false adds no project.
                    if (fieldValue is ProjectFieldValue && categoryValue.pos) {
                        projects.add(fieldValue.fieldValue)
                    }
                }
            }
        }

        // The set changes only if something was collected and the flag is on. The new set is the
        // union of the old one and the collected projects, held in a new HashSet; for example, old
        // {A} plus a query project B gives {A, B}.
        if (projects.size > 0 && calculateQueryContext) {
            this.contextProjects?.let { projects.addAll(it) }
            this.contextProjects = projects
        }
    }

    /**
     * Adds a project to contextProjects when a positive alone value resolves to a project. Only
     * the first filter value of the first positiveAloneValue child is looked at; the method
     * returns quietly when that value is missing or is not a ProjectFieldValue.
     */
    internal fun addContextProjectForAloneValue(value: PositiveAloneValueNode) {
        if (!calculateQueryContext) {
            return
        }
        val fieldValue = value[positiveAloneValue].firstOrNull()?.filterValues?.firstOrNull() ?: return

        if (fieldValue !is ProjectFieldValue) {
            return
        }

        val maybeProject = fieldValue.fieldValue
        val useAloneField = fieldValue.aloneField!!
        // The value is used only if its alone field maps it to an id list that contains the
        // project field's unique id.
        if (useAloneField.getIdsForFieldValue(fieldValue, context).contains(predefinedFieldProject.uniqueId)) {
            val current = contextProjects
            // With no current set the result is a one-element set. Otherwise the current
            // collection is copied into a new HashSet before adding, so the collection that
            // contextProjects held before is not changed.
            if (current == null) {
                contextProjects = setOf(maybeProject)
            } else {
                val updated = HashSet(current)
                updated.add(maybeProject)
                contextProjects = updated
            }
        }
    }

    /**
     * Builds the predicate used for tree lookups: projects and category matching for the current
     * contextProjects, copied to a list at call time, with the activity taken from the caret. A
     * caret of 0 or more means SUGGESTING_QUERY and a negative caret means PARSING_QUERY.
     */
    internal fun createLocalPredicate(caret: Int, localPredicate: IPredicate?): IPredicate {
        val predicate = MatchProjectsAndCategoryPredicate(this.context,
            if (caret >= 0) IContext.Activity.SUGGESTING_QUERY else IContext.Activity.PARSING_QUERY,
            this.contextProjects?.toList(), null)
        // A non-null local predicate is joined with the project predicate, local one first; with a
        // null one, only the project predicate is returned.
        return if (localPredicate != null)
            AndPredicate(localPredicate, predicate)
        else predicate
    }

    /**
     * The companion gives the class a KLogging logger.
     */
    companion object : KLogging()
}
