/*
 * Reads a string as StringReader does but delivers one extra character, given at construction,
 * once after the string's content, and only then reports end of input.
 */
package jetbrains.mps.webr.wiki.processor.runtime;

import java.io.IOException;
import java.io.StringReader;

public class TrailingCharStringReader extends StringReader {
  private char chr;
  private boolean notReturned = true;

  public TrailingCharStringReader(final String s, char trailingChar) {
    super(s);
    chr = trailingChar;
  }

  @Override
  public int read() throws IOException {
    int result = super.read();
    if (result == -1 && notReturned) {
      notReturned = false;
      return chr;
    }
    return result;
  }

  @Override
  public int read(char[] cbuf, int off, int len) throws IOException {
    int result = super.read(cbuf, off, len);
    if (notReturned) {
      if (result == -1) {
        cbuf[off] = chr;
        notReturned = false;
        return 1;
      }
      int position = result + off;
      if (position < len) {
        int letter = super.read();
        if (letter == -1) {
          cbuf[position] = chr;
          notReturned = false;
        } else {
          cbuf[position] = (char) letter;
        }
        result++;
      }
    }
    return result;
  }
}
