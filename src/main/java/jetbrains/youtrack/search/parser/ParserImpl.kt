/*
 * Parses search queries into syntax trees, completes partial queries and computes style ranges for
 * them. Each public method first stores the given folders on the IContext, then builds a predicate
 * from MatchContextPredicate, CanReadIssuePredicate and, for parsing and styling,
 * PrimaryCreatorPredicate. It then runs a new SearchRequestParser inside keyWordBundle.read, using
 * the prefix-tree data it provides. During that run the context's currentActivity is switched to a
 * parsing or suggesting state and set back to its earlier value afterwards.
 */
package jetbrains.youtrack.search.parser

import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.parser.IPrefixTrees
import jetbrains.youtrack.api.parser.Parser
import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.core.persistent.issue.XdIssueFolder
import jetbrains.youtrack.parser.base.StyleRange
import jetbrains.youtrack.parser.base.SuggestItem
import jetbrains.youtrack.search.predicate.AndPredicate
import jetbrains.youtrack.search.predicate.CanReadIssuePredicate
import jetbrains.youtrack.search.predicate.MatchContextPredicate
import jetbrains.youtrack.search.predicate.PrimaryCreatorPredicate
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

@Service("parser")
@LocalScoped
class ParserImpl : Parser {
    @Autowired
    lateinit var keyWordBundle: IPrefixTrees

    /**
     * A null query is parsed as the empty string. The ParseResult is created before the parser and
     * handed to it, so the tree can be attached to it once parsing ends.
     */
    override fun parse(folders: Iterable<XdIssueFolder>?, query: String?, context: IContext): ParseResult {
        context.setContextFolder(folders)
        val predicate = AndPredicate(MatchContextPredicate(context), CanReadIssuePredicate, PrimaryCreatorPredicate)
        return keyWordBundle.read { data ->
            val oldActivity = context.currentActivity
            context.currentActivity = IContext.Activity.PARSING_QUERY
            val node = ParseResult(query ?: "")
            val parser = SearchRequestParser(data, context, predicate, node)
            val node1 = parser.parse(query ?: "") as SearchRequestNode
            node.ast = node1
            context.currentActivity = oldActivity
            node
        }
    }

    override fun suggest(folders: Iterable<XdIssueFolder>?, query: String?, context: IContext, caretPosition: Int,
                         limit: Int): Iterable<SuggestItem> {
        val _query = query ?: ""
        context.setContextFolder(folders)
        // Unlike parse and getStyleRanges, suggestions leave out PrimaryCreatorPredicate.
        val predicate = AndPredicate(MatchContextPredicate(context), CanReadIssuePredicate)
        return keyWordBundle.read { data ->
            val oldActivity = context.currentActivity
            context.currentActivity = IContext.Activity.SUGGESTING_QUERY
            val node = ParseResult(_query)
            val parser = SearchRequestParser(data, context, predicate, node)
            val node1 = parser.parse(_query) as SearchRequestNode
            node.ast = node1
            // The suggestion pass gets a new ParseResult, so it works apart from node, which
            // already holds the parsed tree.
            parser.reuse(ParseResult(_query))
            val result = parser.suggest(node1, _query, caretPosition)
            context.currentActivity = oldActivity
            // The sequence is cut lazily, so a limit of 10 on 25 items keeps the first 10 and a
            // limit of 0 gives an empty list.
            result.asSequence().take(limit).toList()
        }
    }

    /**
     * This overload reuses the tree already held in result instead of parsing again, so result.ast
     * must be set before it is called.
     */
    fun suggest(result: ParseResult, folders: Iterable<XdIssueFolder>?, query: String?, context: IContext,
                caretPosition: Int,
                limit: Int): Iterable<SuggestItem> {
        val _query = query ?: ""
        context.setContextFolder(folders)
        val predicate = AndPredicate(MatchContextPredicate(context), CanReadIssuePredicate)
        return keyWordBundle.read { data ->
            val oldActivity = context.currentActivity
            context.currentActivity = IContext.Activity.SUGGESTING_QUERY
            val parser = SearchRequestParser(data, context, predicate, ParseResult(_query))
            val suggestItems = parser.suggest(result.ast, _query, caretPosition)
            context.currentActivity = oldActivity
            suggestItems.asSequence().take(limit).toList()
        }
    }

    /**
     * Runs the same parse as parse, but returns the tree's style ranges instead of the
     * ParseResult.
     */
    override fun getStyleRanges(folders: Iterable<XdIssueFolder>?, query: String?, context: IContext): Iterable<StyleRange> {
        context.setContextFolder(folders)
        val predicate = AndPredicate(MatchContextPredicate(context), CanReadIssuePredicate, PrimaryCreatorPredicate)
        val node = keyWordBundle.read { data ->
            val oldActivity = context.currentActivity
            context.currentActivity = IContext.Activity.PARSING_QUERY
            val node = ParseResult(query ?: "")
            val parser = SearchRequestParser(data, context, predicate, node)
            val node1 = parser.parse(query ?: "") as SearchRequestNode
            node.ast = node1
            context.currentActivity = oldActivity
            node1
        }
        return node.styleRanges
    }

}
