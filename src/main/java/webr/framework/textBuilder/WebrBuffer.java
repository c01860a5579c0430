/*
 * Collects appended text with an indent level that appendIndent turns into spaces; subclasses
 * decide whether the text is kept or passed on, and getString reads it back through flushTo.
 */
package webr.framework.textBuilder;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

/**
 * Text that a builder appends to, indented by two spaces a level, and writes out to a writer.
 */
public abstract class WebrBuffer {
  /**
   * SPACES[i] holds 2·i spaces, e.g. SPACES[3] is six; indent must stay between 0 and 99, or
   * appendIndent fails with an index out of bounds.
   */
  protected static final String[] SPACES = new String[100];
  static {
    SPACES[0] = "";
    for (int i = 1; i < SPACES.length; i++) {
      SPACES[i] = SPACES[i - 1] + "  ";
    }
  }

  protected int indent;

  public abstract void append(String text);

  public void appendIndent() {
    append(SPACES[indent]);
  }

  public void appendNewLine() {
    append("\n");
  }

  public void increaseIndent() {
    indent++;
  }

  public void decreaseIndent() {
    indent--;
  }

  public abstract void flushTo(Writer writer) throws IOException;

  public abstract int getSize();

  public String getString() {
    StringWriter writer = new StringWriter(getSize());
    try {
      flushTo(writer);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
    return writer.toString();
  }

  public CharSequence getCharSequence() {
    return getString();
  }
}
