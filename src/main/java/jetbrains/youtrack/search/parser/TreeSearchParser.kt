/*
 * Parses a list of query words into AST nodes whose values come from prefix trees, and builds lazy
 * suggestion lists for the caret position. Both value rules first run ruleTreeSuggest at the same
 * input position. They then append a custom symbol to a concatenation symbol, and that symbol's
 * length sets how many words the value consumes. Every tree lookup moves a prefix iterator from
 * data.getTree(key) along the characters of the words and filters the values with an IPredicate.
 * createPredicate joins the caller's predicate with a project-and-category match for either
 * parsing or suggesting.
 */
package jetbrains.youtrack.search.parser

import java.util.Collections
import jetbrains.charisma.keyword.charIterableFactory
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.context.IContext.Activity
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.api.parser.LocalContext
import jetbrains.youtrack.api.parser.Suggestable
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.parser.api.CharIterable
import jetbrains.youtrack.parser.api.IPredicate
import jetbrains.youtrack.parser.api.IPrefixTreesData
import jetbrains.youtrack.parser.api.IWord
import jetbrains.youtrack.parser.api.PrefixIterableKey
import jetbrains.youtrack.parser.api.WordType
import jetbrains.youtrack.parser.base.SuggestItem
import jetbrains.youtrack.parser.base.SuggestItemImpl
import jetbrains.youtrack.parser.impl.WordStringUtil
import jetbrains.youtrack.search.ast.ASTNode
import jetbrains.youtrack.search.ast.ASTType
import jetbrains.youtrack.search.ast.Symbol
import jetbrains.youtrack.search.predicate.AndPredicate
import jetbrains.youtrack.search.predicate.MatchProjectsAndCategoryPredicate
import kotlin.math.min

/**
 * Holds no state besides the prefix-tree data and the context, so each rule call depends only on
 * its arguments.
 */
class TreeSearchParser(
  private val data: IPrefixTreesData,
  private val context: IContext
) : BaseParser() {
  
  /**
   * caret is not passed on; the start rule ignores it.
   */
  override fun start(words: List<IWord>, inPosition: Int, caret: Int): ASTNode {
    return ruleS(words, inPosition)
  }

  private fun ruleS(words: List<IWord>, inPosition: Int): ASTNode {
    return nonTerminal(words, inPosition, "S", TreeSearchParser.start) {
      createEofSymbol(words, inPosition)
    }
  }

  /**
   * Consumes the longest run of words, starting at the symbol's position, that spells a path in
   * any of the trees with at least one value passing predicate. For example, if words 0..1 lead to
   * values and word 2 leaves the tree, maxLength becomes 2.
   */
  fun ruleTreeValueGreed(
    words: List<IWord>, inPosition: Int, caret: Int, treeKeys: Iterable<PrefixIterableKey<*>>, predicate: IPredicate,
    processSuggest: SuggestProcessor, expectedStyle: String
  ): TreeValueGreedNode {
    return this.nonTerminal(words, inPosition, "TreeValueGreed", TreeValueGreedNode) { astNode ->
      val concatenationSymbol = this.createConcatenationSymbol(inPosition)

      val node =
        this.ruleTreeSuggest(words, inPosition, caret, treeKeys, null, predicate, processSuggest)

      astNode.addChild("s", node)
      concatenationSymbol.append(inPosition, node) { suggestOffset ->
        val symbol = this.createCustomSymbol(suggestOffset).apply { accepted = false }
        // maxLength is tracked across all tree keys, and only a strictly longer match replaces it,
        // so on equal lengths the earlier key wins.
        var maxLength = 0
        var fixTreeValues: Iterator<Any?>? = null
        for (treeKey in treeKeys) {
          val itr = this.data.getTree(treeKey)
            .prefixIterator()
          var i = symbol.position
          while (i < words.size) {
            // Each word, spaces included, extends the path; the inner loop stops as soon as no
            // tree node continues it.
            if (!itr.move(charIterableFactory.createCharSequenceIterable(words[i++].word))) {
              break
            }

            val values = itr.getValues(predicate).iterator()
            // i has already been advanced past the word, so i minus the start position is the
            // number of words matched so far.
            if (values.hasNext() && i - symbol.position > maxLength) {
              maxLength = i - symbol.position
              symbol.accepted = true
              fixTreeValues = values
            }
          }
        }
        // fixTreeValues is only stored when hasNext was true, so the first next() below has a
        // value to return.
        if (maxLength > 0 && fixTreeValues != null) {
          symbol.length = maxLength
          // the longest match keeps all of its values
          val treeValues = ArrayList<Any?>(2)
          treeValues.add(fixTreeValues.next())
          while (fixTreeValues.hasNext()) {
            treeValues.add(fixTreeValues.next())
          }
          astNode.treeValues = treeValues.filterNotNull()
        }
        // The symbol is appended even when nothing matched; it then stays with accepted set to
        // false.
        concatenationSymbol.appendFinal(symbol)
      }.also {
        // The style is set only when at least one non-null tree value was kept.
        astNode.style = if (astNode.treeValues?.isNotEmpty() == true) expectedStyle else null
      }
    }
  }

  /**
   * Consumes words up to the first stop word, then resolves that text either as a value of any
   * tree key or per context field.
   */
  fun ruleTreeValueFixed(
    words: List<IWord>,
    inPosition: Int,
    caret: Int,
    treeKeys: Iterable<PrefixIterableKey<*>>,
    contextProjects: Collection<XdProject>?,
    contextFieldsAlias: String?,
    contextFields: Iterable<IField>?,
    predicate: IPredicate?,
    stopWords: Iterable<String>,
    processSuggest: SuggestProcessor,
    expectedStyle: String
  ): TreeValueFixedNode {
    
    val result = nonTerminal(words, inPosition, "TreeValueFixed", TreeValueFixedNode) { astNode ->

      astNode.fieldAlias = contextFieldsAlias
      val concatenationSymbol = createConcatenationSymbol(inPosition)

      // Suggestions use the SUGGESTING_QUERY activity, while the lookups below use PARSING_QUERY.
      val node =
        ruleTreeSuggest(
          words,
          inPosition,
          caret,
          treeKeys,
          contextFields,
          createPredicate(Activity.SUGGESTING_QUERY, contextProjects, contextFields, predicate),
          processSuggest
        )
      astNode.addChild("s", node)
      concatenationSymbol.append(inPosition, node) { j ->
        val symbol = createCustomSymbol(j)
        // At the end of input the symbol is appended as created and no identifier is set.
        if (symbol.position < words.size) {
          symbol.length = 0
          // Example: with words "Open", " ", "and" and the stop word "and", the loop stops at
          // length 2 and the trailing space is dropped, leaving 1.
          while (symbol.position + symbol.length < words.size) {
            val w = words[symbol.position + symbol.length].word
            if (stopWords.contains(w)) {
              break
            }
            symbol.length++
          }
          // Only one trailing space word is removed.
          if (symbol.length > 0 && words[symbol.position + symbol.length - 1].type == WordType.SPACE) {
            symbol.length--
          }
          if (symbol.length > 0) {
            // The end index passed here is inclusive, hence the minus one.
            val remainingWords = charIterableFactory.createWordsIterable(
              words,
              symbol.position,
              symbol.position + symbol.length - 1
            )
            // Without fields, the first tree key that yields any value wins and its values go to
            // noFieldTreeValues.
            if (contextFields == null || !contextFields.iterator().hasNext()) {
              val contextFieldsSingleton: Iterable<IField>? = null
              for (treeKey in treeKeys) {
                val localTreeValues = getValues(
                  treeKey,
                  remainingWords,
                  createPredicate(
                    Activity.PARSING_QUERY,
                    contextProjects,
                    contextFieldsSingleton,
                    predicate
                  )
                )
                if (localTreeValues.isNotEmpty()) {
                  astNode.noFieldTreeValues = localTreeValues
                  break
                }
              }
            } else {
              // Each field is searched with its own tree keys and a predicate limited to that
              // single field; within a field the first key with values wins, and several fields
              // can each record values.
              for (field in contextFields) {
                val contextFieldsSingleton = Collections.singletonList(field)
                val treeKeys_ = field.getTreeKeys(context)
                for (treeKey in treeKeys_) {
                  val localTreeValues = getValues(
                    treeKey,
                    remainingWords,
                    createPredicate(
                      Activity.PARSING_QUERY,
                      contextProjects,
                      contextFieldsSingleton,
                      predicate
                    )
                  )
                  if (localTreeValues.isNotEmpty()) {
                    astNode.addFieldWithValues(field, localTreeValues)
                    break
                  }
                }
              }
            }
          }
          // An identifier is marked bad when no field or tree gave a value.
          astNode.badIdentifier = !astNode.hasTreeValues
          astNode.identifier = WordStringUtil.toString(words, symbol.position, symbol.position + symbol.length - 1)
        }
        concatenationSymbol.appendFinal(symbol)
      }.also {
        // Unresolved text is styled as "error" rather than left unstyled.
        astNode.style = if (astNode.hasTreeValues) expectedStyle else "error"
      }
    }
    return result
  }

  /**
   * Builds a symbol at inPosition that carries a lazy sequence of suggestions for the text between
   * the symbol and the caret; a negative caret gives no suggestions.
   */
  fun ruleTreeSuggest(
    words: List<IWord>, inPosition: Int, caret: Int, treeKeys: Iterable<PrefixIterableKey<*>>,
    contextFields: Iterable<IField>?, predicate: IPredicate?,
    suggestProcessor: SuggestProcessor
  ): TreeSuggestNode {
    return this.nonTerminal(words, inPosition, "TreeSuggest", TreeSuggestNode) {
      val symbol = createCustomSymbol(inPosition)
      if (caret >= 0) {
        var fullText: CharIterable? = null
        var safeStart = -1
        var safeEnd = -1
        // Suggestions are only made when the caret is not before the first word.
        if (symbol.position < words.size && words[symbol.position].startOffset <= caret) {
          var tokenId = -1
          for (i in symbol.position until words.size) {
            if (words[i].containsPosition(caret)) {
              tokenId = i
              break
            }
          }
          if (tokenId != -1) {
            // The prefix runs from the first word through the word under the caret, cut at the
            // caret's offset within that word.
            fullText = charIterableFactory.createWordsIterable(
              words,
              symbol.position,
              tokenId,
              caret - words[tokenId].startOffset
            )
            safeStart = min(words[symbol.position].startOffset, caret)
            // Example: for a word spanning offsets 10..14 and a caret at 12, the replaced range is
            // 10..14; if the caret sits on a space or at a word start, the range ends at the
            // caret.
            safeEnd = if (words[tokenId].type != WordType.SPACE && caret != words[tokenId].startOffset) words[tokenId].endOffset else caret
          }
        } else if (symbol.position == words.size && caret == WordStringUtil.getStartOffset(words, symbol.position)) {
          fullText = CharIterable.EMPTY
          safeStart = caret
          safeEnd = caret
        }
        if (fullText != null) {
          val localContext = LocalContext(context)
          localContext.fields = contextFields
          for (treeKey in treeKeys) {
            val tree = data.getTree(treeKey)
            val itr = tree.prefixIterator()
            itr.move(fullText)
            val values = itr.getDescendantValues(predicate)
            // The matching text is built once only for inputs shorter than 20 words; otherwise it
            // is rebuilt for each suggestion.
            val matching = if (words.size < 20) fullText.toString() else null
            if (values != null) {
              val suggestItems = symbol.suggestItems
              // Earlier keys' suggestions come first; the sequence is lazy, so sorting and
              // getSuggestion run only as items are consumed.
              symbol.suggestItems = (suggestItems ?: sequenceOf()) + sequence {
                val usedSuggestions: MutableSet<Suggestable> = HashSet()
                val suggestions: MutableMap<String, SuggestItem> = HashMap()
                for (next in data.sort(treeKey, values).filterIsInstance<Suggestable>()) {
                  if (usedSuggestions.contains(next)) {
                    continue
                  }
                  val suggestion = suggestProcessor.getSuggestion(
                    localContext, next, matching ?: fullText.toString(),
                    safeStart, safeEnd
                  )
                  if (suggestion != null) {
                    usedSuggestions.add(next)
                    // not add equals suggestion that differs by description
                    val foundSuggestionItem = suggestions[suggestion.option] as SuggestItemImpl?
                    if (foundSuggestionItem != null) {
                      foundSuggestionItem.setMultiValue()
                    } else {
                      suggestions[suggestion.option] = suggestion
                      yield(suggestion)
                    }
                  }
                }
              }
            }
          }
        }
      }
      symbol
    }
  }

  /**
   * Returns an empty list when the path is not in the tree; null values are skipped.
   */
  private fun getValues(treeKey: PrefixIterableKey<*>, pathInTree: CharIterable, predicate: IPredicate): List<Any> {
    val treeValues = ArrayList<Any>()
    val tree = data.getTree(treeKey)
    val itr = tree.prefixIterator()
    val containsNode = itr.move(pathInTree)
    if (containsNode) {
      for (toAdd in itr.getValues(predicate)) {
        toAdd ?: continue
        treeValues.add(toAdd)
      }
    }
    return treeValues
  }

  private fun createPredicate(
    activity: Activity,
    contextProjects: Collection<XdProject>?,
    contextFields: Iterable<IField>?,
    predicate: IPredicate?
  ): IPredicate {
    // The caller's predicate may be null and is passed to AndPredicate as it is.
    return AndPredicate(
      predicate,
      MatchProjectsAndCategoryPredicate(context, activity, contextProjects, contextFields)
    )
  }

  companion object {
    private val start: ASTType<ASTNode> = ASTType.create("S")
  }
}
