/*
 * Defines the uses an alias can have, each with one bit and one letter code, and converts between
 * flag sets, int masks and letter strings.
 */
package jetbrains.youtrack.api.parser

enum class AliasFlag(bit: Int, private val code: Char) {
    SORT(1, 's'),
    PRESENTATION(2, 'p'),
    FILTER(3, 'f'),
    VISIBILITY(4, 'v'),
    COMMAND(5, 'c'),
    HAS(6, 'h');

    /**
     * Bits start at 1, so SORT is 2, PRESENTATION 4, FILTER 8, VISIBILITY 16, COMMAND 32, HAS 64;
     * bit 0 is never used.
     */
    private val flag: Int = 1 shl bit

    /**
     * Read as (mask and flag) != 0, since infix and binds tighter than !=.
     */
    fun `is`(mask: Int) = mask and flag != 0

    companion object {
        /**
         * Null entries add nothing, e.g. toMask(SORT, null, FILTER) is 2 or 8, giving 10.
         */
        fun toMask(vararg flags: AliasFlag?): Int {
            var res = 0
            flags.forEach {
                res = res or (it?.flag ?: 0)
            }
            return res
        }

        /**
         * Letters may appear anywhere and in any order, and unknown letters are ignored, so "fxs"
         * gives [SORT, FILTER] in declaration order; null or empty gives an empty array.
         */
        fun decodeFromString(flags: String?): Array<AliasFlag> {
            val res = arrayListOf<AliasFlag>()
            if (flags != null && flags.isNotEmpty()) {
                values().forEach {
                    if (flags.indexOf(it.code) != -1) {
                        res.add(it)
                    }
                }
            }
            return res.toTypedArray()
        }

        /**
         * Bits with no matching flag are ignored, e.g. mask 11 gives [SORT, FILTER].
         */
        fun decodeFromMask(mask: Int): Array<AliasFlag> {
            val res = arrayListOf<AliasFlag>()
            values().forEach {
                if (mask and it.flag != 0) {
                    res.add(it)
                }
            }
            return res.toTypedArray()
        }
    }

}
