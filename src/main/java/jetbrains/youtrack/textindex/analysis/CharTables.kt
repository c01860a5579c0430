/*
 * Reports whether a char is a letter or digit, and gives its lower-case form, by indexing
 * precomputed tables.
 */
package jetbrains.youtrack.textindex.analysis

private const val CHAR_COUNT = 65536

fun Char.isLetterOrDigit(): Boolean = CharTables.bitSet.get(toUnsigned)
val Char.toLowerCase: Char get() = CharTables.lowerCased[toUnsigned]

private val Char.toUnsigned: Int get() = code and 0xFFFF
