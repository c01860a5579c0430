// Stand-in written for this program: text built in parts; a part is text or another buffer,
// whose text is read in its place when the text is taken.
package jetbrains.mps.gtext.runtime;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

public class TBuffer {
  private static final String INDENT = "  ";

  private final List<Object> parts = new ArrayList<Object>();
  private StringBuilder current;
  private int indent;

  public void append(String text) {
    if (text == null || text.isEmpty()) return;
    if (current == null) {
      current = new StringBuilder();
      parts.add(current);
    }
    current.append(text);
  }

  /** Puts the other buffer's text at the current position; fails if that would make a cycle. */
  public void append(TBuffer buffer) {
    if (buffer == this || buffer.refersTo(this, new IdentityHashMap<TBuffer, Boolean>())) {
      throw new IllegalArgumentException("Cycle of buffers");
    }
    parts.add(buffer);
    current = null;
  }

  private boolean refersTo(TBuffer target, IdentityHashMap<TBuffer, Boolean> seen) {
    if (seen.put(this, Boolean.TRUE) != null) return false;
    for (Object part : parts) {
      if (part instanceof TBuffer) {
        TBuffer b = (TBuffer) part;
        if (b == target || b.refersTo(target, seen)) return true;
      }
    }
    return false;
  }

  public void increaseIndent() {
    indent++;
  }

  public void decreaseIndent() {
    if (indent > 0) indent--;
  }

  public void appendIndent() {
    for (int i = 0; i < indent; i++) append(INDENT);
  }

  public void appendNewLine() {
    append("\n");
  }

  /** The length of the text of this buffer. */
  public int length() {
    int length = 0;
    for (Object part : parts) {
      length += part instanceof TBuffer ? ((TBuffer) part).length() : ((StringBuilder) part).length();
    }
    return length;
  }

  public String getText() {
    StringBuilder sb = new StringBuilder();
    appendTo(sb);
    return sb.toString();
  }

  private void appendTo(StringBuilder sb) {
    for (Object part : parts) {
      if (part instanceof TBuffer) {
        ((TBuffer) part).appendTo(sb);
      } else {
        sb.append((StringBuilder) part);
      }
    }
  }

  @Override
  public String toString() {
    return getText();
  }
}
