/*
 * A parse result over words: start position, word length, whether it matched, and gathered
 * suggestions. The append methods fold inner results in for sequence, repetition, alternation and
 * final parts, adding accepted lengths and merging suggestions until stopSuggest is set.
 */
package jetbrains.youtrack.search.ast

import jetbrains.youtrack.parser.base.SuggestItem

open class Symbol(
    var position: Int = 0,
    var length: Int = 0,
    var accepted: Boolean = false,
    var suggestItems: Sequence<SuggestItem>? = null
) {

    var stopSuggest: Boolean = false

    /**
     * Once stopSuggest is true, appends change nothing; before that, each append takes the inner
     * symbol's stopSuggest, so a true value there freezes suggestions.
     */
    fun append(innerSymbol: Symbol) {
        if (!stopSuggest) {
            if (innerSymbol.suggestItems != null) {
                this.suggestItems = if (this.suggestItems == null) innerSymbol.suggestItems else (this.suggestItems!! + innerSymbol.suggestItems!!)
            }

            stopSuggest = innerSymbol.stopSuggest
        }
    }

    fun append(inPosition: Int, symbol: Symbol, updateIfAccepted: (Int) -> Symbol): Symbol {
        append(symbol)
        if (symbol.accepted) {
            this.length += symbol.length
            updateIfAccepted(inPosition + symbol.length)
        }
        return this
    }

    /**
     * Calls the builder at the advancing position until a result is rejected; the rejected try
     * still adds suggestions. Accepted lengths 2 and 1, then a rejection, add 3.
     */
    fun appendTransitive(inPosition: Int, buildInnerSymbol: (Int) -> Symbol): Symbol {
        var currentPosition = inPosition
        do {
            val inner = buildInnerSymbol(currentPosition)
            append(inner)
            if (!inner.accepted) {
                return this
            } else {
                this.length += inner.length
                currentPosition += inner.length
            }
        } while (true)
    }

    /**
     * Does nothing once accepted, so the first accepted variant wins; its length replaces this
     * one.
     */
    fun appendAlternation(inPosition: Int, buildVariantSymbol: (Int) -> Symbol): Symbol {
        if (!this.accepted) {
            val variant = buildVariantSymbol(inPosition)
            this.accepted = variant.accepted
            append(variant)
            if (variant.accepted) {
                this.length = variant.length
            }
        }
        return this
    }

    /**
     * Acceptance is taken from the final symbol, and its length is added even when it is rejected.
     */
    fun appendFinal(symbol: Symbol): Symbol {
        append(symbol)
        accepted = symbol.accepted
        length += symbol.length
        return this
    }
}
