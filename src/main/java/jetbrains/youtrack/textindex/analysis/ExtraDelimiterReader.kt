/*
 * Wraps a Reader and rewrites each chunk in place: dots, underscores, apostrophes, and colons when
 * replaceColon is set, become spaces, and a '#' that starts or ends a word becomes the hard sign.
 * Two flags carry the previous character's state across read calls, so words split between chunks
 * are still handled.
 */
package jetbrains.youtrack.textindex.analysis

import java.io.Reader

class ExtraDelimiterReader(
    private val input: Reader,
    private val replaceColon: Boolean
): Reader() {

  companion object {
    const val DOT = '.'
    const val UNDERLINE = '_'
    const val COLON = ':'
    const val SPACE = ' '
    const val ASTERISK = '*'
    const val SLASH = '/'
    const val BACKSLASH = '\\'
    const val SEMICOLON = ';'
    const val HARD_SIGN = 'Ъ'
    const val APOSTROPHE = '\''
    const val SHARP = '#'

    private val EXTRA_DELIMITERS = charArrayOf(DOT, UNDERLINE, APOSTROPHE)
    private fun isExtraDelimiter(c: Char) = EXTRA_DELIMITERS.any { c == it }

    private fun putHardSign(buf: CharArray, i: Int) {
      if (i in buf.indices) {
        buf[i] = HARD_SIGN
      }
    }
  }

  /**
   * Starts true so that a '#' at the very start of the stream counts as starting a word.
   */
  private var prevIsDelimiter = true
  private var prevIsSharp = false

  override fun read(cbuf: CharArray, off: Int, len: Int): Int {
    // At end of stream count is -1, so the loop is skipped and -1 is returned unchanged.
    val count = input.read(cbuf, off, len)
    var i = 0

    while (i < count) {
      val c = cbuf[off + i]
      if (isExtraDelimiter(c) || (replaceColon && c == COLON)) {
        cbuf[off + i] = SPACE
        // With i == 0, a '#' that ended the previous chunk was already marked by the end-of-chunk
        // step.
        if (prevIsSharp && i > 0) {
          putHardSign(cbuf, off + i - 1)
        }
        prevIsDelimiter = true
        prevIsSharp = false
      }
      else {
        val isSharp = c == SHARP
        // a '#' starting a word or ending one is marked with the hard sign
        when {
          isSharp && prevIsDelimiter -> {
            cbuf[off + i] = HARD_SIGN
            prevIsDelimiter = false
          }
          else -> {
            // For "a#,", the ',' is a delimiter after '#', so the '#' becomes the hard sign; in
            // "a#b" it stays.
            prevIsDelimiter = !isSharp && !c.isLetterOrDigit()
            if (prevIsDelimiter && prevIsSharp && i > 0) {
              putHardSign(cbuf, off + i - 1)
            }
          }
        }
        prevIsSharp = isSharp
      }
      ++i
    }
    // A '#' that is the last char of a chunk is always marked, because the next char is not yet
    // known.
    if (prevIsSharp && count > 0) {
      putHardSign(cbuf, off + count - 1)
    }
    return count
  }

  override fun close() {
      input.close()
  }

}
