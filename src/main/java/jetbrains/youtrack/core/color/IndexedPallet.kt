/*
 * Defines a fixed palette of 36 color pairs, keyed by a numeric index from 0 to 35. Each pair
 * holds a text color in fg and a background in bg, both as CSS hex strings. Looking up an index
 * outside that range falls back to WHITE. Each entry's CSS class name is built from its index with
 * a c prefix.
 */
package jetbrains.youtrack.core.color

import jetbrains.exodus.util.StringInterner

/**
 * A new entry must take the next index in order, because getByIndex reads values() by position and
 * uses C35's index as the upper bound.
 */
enum class IndexedPallet(val index: Int, val fg: String, val bg: String) {
    WHITE(0, "#444", "#fff"),
    C1(1, "#fff", "#8d5100"),
    C2(2, "#fff", "#ce6700"),
    C3(3, "#fff", "#409600"),
    C4(4, "#fff", "#0070e4"),
    C5(5, "#fff", "#900052"),
    C6(6, "#fff", "#0050a1"),
    C7(7, "#fff", "#2f9890"),
    C8(8, "#fff", "#8e1600"),
    C9(9, "#fff", "#dc0083"),
    C10(10, "#fff", "#7dbd36"),
    C11(11, "#fff", "#ff7123"),
    C12(12, "#fff", "#ff7bc3"),
    C13(13, "#444", "#fed74a"),
    C14(14, "#444", "#b7e281"),
    C15(15, "#45818e", "#d8f7f3"),
    C16(16, "#888", "#e6e6e6"),
    C17(17, "#4da400", "#e6f6cf"),
    C18(18, "#b45f06", "#ffee9c"),
    C19(19, "#444", "#ffc8ea"),
    C20(20, "#fff", "#e30000"),
    C21(21, "#3d85c6", "#e0f1fb"),
    C22(22, "#dc5766", "#fce5f1"),
    C23(23, "#b45f06", "#f7e9c1"),
    C24(24, "#444", "#92e1d5"),
    C25(25, "#444", "#a6e0fc"),
    C26(26, "#444", "#e0c378"),
    C27(27, "#444", "#bababa"),
    C28(28, "#fff", "#25beb2"),
    C29(29, "#fff", "#42a3df"),
    C30(30, "#fff", "#878787"),
    C31(31, "#fff", "#4d4d4d"),
    C32(32, "#fff", "#246512"),
    C33(33, "#fff", "#00665e"),
    C34(34, "#fff", "#553000"),
    C35(35, "#fff", "#1a1a1a"),
    ;

    companion object {
        private const val CLASS_PREFIX = "c"

        /**
         * Index 7 gives c7, and the string is passed through StringInterner. No range check is
         * made, so 99 gives c99. A null result from the interner becomes an empty string.
         */
        fun getCssClassByIndex(index: Int): String = StringInterner.intern("$CLASS_PREFIX$index") ?: ""

        /**
         * Index 12 returns C12, while -1 or 36 returns WHITE. This only works while each entry's
         * index equals its declaration position.
         */
        fun getByIndex(index: Int): IndexedPallet = if (index in 0..C35.index) values()[index] else WHITE
    }

    /**
     * Computed again on each access rather than stored; for C12 it is c12.
     */
    val cssClass: String get() = getCssClassByIndex(index)
}
