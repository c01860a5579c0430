package webr.framework.textBuilder;

import java.io.IOException;
import java.io.Writer;

/**
 * Writes the appended text straight to its writer and keeps none.
 */
public class PipeBuffer extends WebrBuffer {
  private final Writer out;

  public PipeBuffer(Writer out) {
    this.out = out;
  }

  public void append(String text) {
    try {
      out.write(text);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  public void flushTo(Writer writer) {
  }

  public int getSize() {
    return 0;
  }
}
