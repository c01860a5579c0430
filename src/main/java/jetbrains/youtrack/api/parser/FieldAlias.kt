/*
 * Holds one alias name for a field with an ordinal, a flag mask and whether it should be
 * suggested. The secondary constructors all build the mask through AliasFlag.toMask, and the
 * is-properties test single bits of it.
 */
package jetbrains.youtrack.api.parser

class FieldAlias(val ordinal: Int,
                 val alias: String,
                 val mask: Int = ALL,
                 val shouldSuggest: Boolean = true) {
    /**
     * Builds the mask from the given flags and keeps shouldSuggest at true.
     */
    constructor(ordinal: Int, alias: String, vararg flags: AliasFlag?) : this(ordinal, alias, AliasFlag.toMask(*flags))
    constructor(ordinal: Int, alias: String, shouldSuggest: Boolean, vararg flags: AliasFlag) : this(ordinal, alias, AliasFlag.toMask(*flags), shouldSuggest)

    /**
     * Sets at most five flags and never HAS, e.g. presentation and filter true with the rest false
     * gives a mask of 4 or 8, which is 12.
     */
    constructor(ordinal: Int, alias: String, presentation: Boolean, filter: Boolean,
                sort: Boolean, visibility: Boolean, command: Boolean)
            : this(ordinal, alias, *arrayOf(if (presentation) AliasFlag.PRESENTATION else null,
            if (filter) AliasFlag.FILTER else null,
            if (sort) AliasFlag.SORT else null,
            if (visibility) AliasFlag.VISIBILITY else null,
            if (command) AliasFlag.COMMAND else null))

    fun `is`(flag: AliasFlag) = flag.`is`(mask)

    val isSort: Boolean
        get() = AliasFlag.SORT.`is`(mask)

    val isPresentation: Boolean
        get() = AliasFlag.PRESENTATION.`is`(mask)

    val isFilter: Boolean
        get() = AliasFlag.FILTER.`is`(mask)

    val isVisibility: Boolean
        get() = AliasFlag.VISIBILITY.`is`(mask)

    val isCommand: Boolean
        get() = AliasFlag.COMMAND.`is`(mask)


    val isHas: Boolean
        get() = AliasFlag.HAS.`is`(mask)

    fun shouldSuggest() = shouldSuggest

    companion object {
        /**
         * All six bits, 126, which is also the default mask.
         */
        var ALL = AliasFlag.toMask(*AliasFlag.values())

        /**
         * No flags given, so 0.
         */
        var NONE = AliasFlag.toMask()
    }
}
