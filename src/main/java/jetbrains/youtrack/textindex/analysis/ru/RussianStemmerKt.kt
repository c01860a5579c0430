/*
 * Returns true when the first len chars of s end with any listed suffix; with no suffixes it
 * returns false.
 */
@file:JvmName("RussianStemmerKt")

package jetbrains.youtrack.textindex.analysis.ru

import org.apache.lucene.analysis.util.StemmerUtil

internal fun endsWith(s: CharArray, len: Int, vararg suffixes: String): Boolean = suffixes.any { StemmerUtil.endsWith(s, len, it) }
