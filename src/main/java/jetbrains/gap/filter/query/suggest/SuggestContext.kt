/*
 * Base class for suggestion providers, whose default `suggest` yields nothing, plus helpers that
 * turn a match into `SuggestItem` values. `getMatchedPrefix` extracts the typed text before the
 * caret. `toItem` converts a `NameOption`, wrapping complex values in braces. `createItem` emits a
 * plain option only when it extends the matched text.
 */
package jetbrains.gap.filter.query.suggest

import jetbrains.gap.filter.query.ValueDecoder
import jetbrains.gap.filter.query.context.NameOption
import jetbrains.gap.filter.query.context.QueryContext
import java.util.Locale

abstract class SuggestContext {
    open fun suggest(queryContext: QueryContext, position: SuggestPosition): Sequence<SuggestItem> = emptySequence()

    /**
     * Takes the text from start up to the caret and drops leading whitespace, then optionally one
     * leading '{'; e.g. query "a: {fo", start 2, caret 6 gives " {fo", then "{fo", then "fo".
     */
    protected fun getMatchedPrefix(query: String, start: Int, caret: Int, trimLeadingOpenBrace: Boolean): String {
        var matchedText = query.substring(start, caret).trimStart()
        if (trimLeadingOpenBrace && matchedText.startsWith('{')) {
            matchedText = matchedText.substring(1)
        }
        return matchedText
    }

    protected fun NameOption.toItem(position: SuggestPosition,
                                    prefix: String = "",
                                    suffix: String = "",
                                    caretPositionInSuffix: Int = suffix.length): SuggestItem {
        // Complex options are escaped and enclosed in braces, so the prefix gains "{" and the
        // suffix gains "}".
        val isComplex = ValueDecoder.isComplex(this.option)
        val item = SuggestItem()
        item.option =        if (!isComplex) this.option else ValueDecoder.escape(this.option)
        item.prefix =        if (!isComplex) prefix                    else prefix + "{"
        item.suffix =        if (!isComplex) suffix                    else "}" + suffix
        item.completionStart = position.start
        item.completionEnd =   position.finish
        // The original prefix length is used, so the +2 covers both added braces; e.g. start 5, no
        // prefix, plain option "name", suffix ": " with the default caret offset 2 gives 5+0+4+2 =
        // 11.
        item.caretPosition =   position.start + prefix.length + item.option.length + caretPositionInSuffix + (if (isComplex) 2 else 0)
        item.description =      this.description
        item.matchingStart =   this.matchingStart
        // The highlighted match spans as many characters as were typed, counted from the option's
        // own match offset.
        item.matchingEnd =     this.matchingStart + position.matchedText.length
        item.group =           this.group
        item.icon =            this.icon
        return item
    }

    protected fun createItem(option: String, suffix: String, description: String, position: SuggestPosition,
                             caretPositionInSuffix: Int): Sequence<SuggestItem> {

        // Case-insensitive prefix test in the default locale; empty matched text accepts every
        // option, and a non-matching option yields an empty sequence.
        if (option.lowercase(Locale.getDefault()).startsWith(position.matchedText.lowercase(Locale.getDefault()))) {
            val item = SuggestItem()
            item.option = option
            item.description = description
            item.suffix = suffix
            item.completionStart = position.start
            item.completionEnd = position.finish
            item.caretPosition = position.start + option.length + caretPositionInSuffix
            item.matchingStart = 0
            item.matchingEnd = position.matchedText.length
            return sequenceOf(item)
        }
        return emptySequence()

    }
}
