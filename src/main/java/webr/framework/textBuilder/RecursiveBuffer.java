package webr.framework.textBuilder;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * Text in parts, each a string or another buffer whose text is read in its place when written out.
 */
public class RecursiveBuffer extends WebrBuffer {
  private final List<Object> parts = new ArrayList<Object>();

  public void append(String text) {
    parts.add(text);
  }

  /**
   * Throws IllegalArgumentException when the buffer is this one or holds it, which would make a cycle.
   */
  public void append(RecursiveBuffer buffer) {
    if (buffer.contains(this)) {
      throw new IllegalArgumentException();
    }
    parts.add(buffer);
  }

  private boolean contains(RecursiveBuffer buffer) {
    if (buffer == this) {
      return true;
    }
    for (Object part : parts) {
      if (part instanceof RecursiveBuffer && ((RecursiveBuffer) part).contains(buffer)) {
        return true;
      }
    }
    return false;
  }

  public void flushTo(Writer writer) throws IOException {
    for (Object part : parts) {
      if (part instanceof RecursiveBuffer) {
        ((RecursiveBuffer) part).flushTo(writer);
      } else {
        writer.write((String) part);
      }
    }
  }

  public int getSize() {
    int size = 0;
    for (Object part : parts) {
      size += part instanceof RecursiveBuffer ? ((RecursiveBuffer) part).getSize() : ((String) part).length();
    }
    return size;
  }
}
