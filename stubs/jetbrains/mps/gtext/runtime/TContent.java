// Stand-in written for this program: a named block of content and its buffer.
package jetbrains.mps.gtext.runtime;

public class TContent {
  private final String name;
  private final TBuffer buffer;

  public TContent(String name, TBuffer buffer) {
    this.name = name;
    this.buffer = buffer;
  }

  public String getName() {
    return name;
  }

  public TBuffer getBuffer() {
    return buffer;
  }
}
