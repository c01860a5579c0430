/*
 * Collects strings in append order and writes them all at once, while keeping a running character
 * count.
 */
package webr.framework.textBuilder;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the appended strings until they are written out.
 */
public class ListStringBuffer extends WebrBuffer {
  private final List<String> strings = new ArrayList<String>();
  /**
   * This is the total length of everything appended; "ab" then "c" gives 3. flushTo changes
   * neither it nor the list.
   */
  private int size;

  public void append(String text) {
    strings.add(text);
    size += text.length();
  }

  public void flushTo(Writer writer) throws IOException {
    for (String s : strings) {
      writer.write(s);
    }
  }

  public int getSize() {
    return size;
  }
}
