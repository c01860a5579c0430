// Stand-in written for this program: builds text in named content blocks. The root block holds
// the result; a placeholder puts a block's text at the current position of the current block.
package jetbrains.mps.gtext.runtime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class TBaseBuilderContext {
  public static final String ROOT = "ROOT";

  private Map<String, TContent> baseContents;
  private Stack<TContent> baseContentsStack;
  private TBuffer baseBuffer;
  private List<TBaseBuilderContextListener> listeners;
  private int suspended;

  public TBaseBuilderContext() {
    initBuffer();
  }

  public void initBuffer() {
    initBuffer(new TBuffer());
  }

  /** Starts over with the buffer as the root block. */
  public void initBuffer(TBuffer buffer) {
    baseBuffer = buffer;
    getContents().clear();
    getContentsStack().clear();
    TContent root = new TContent(ROOT, buffer);
    getContents().put(ROOT, root);
    getContentsStack().push(root);
  }

  public void flush() {
  }

  /** Drops appended text from now on unless b, until resumeRendering(). */
  public void suspendRenderingUnless(boolean b) {
    if (!b) suspended++;
  }

  public void resumeRendering() {
    if (suspended > 0) suspended--;
  }

  protected int getCurrentPosition() {
    return baseBuffer.length();
  }

  public void addListener(TBaseBuilderContextListener listener) {
    if (listeners == null) listeners = new ArrayList<TBaseBuilderContextListener>();
    listeners.add(listener);
  }

  public void removeListener(TBaseBuilderContextListener listener) {
    if (listeners != null) listeners.remove(listener);
  }

  protected Map<String, TContent> getContents() {
    if (baseContents == null) baseContents = new HashMap<String, TContent>();
    return baseContents;
  }

  protected Stack<TContent> getContentsStack() {
    if (baseContentsStack == null) baseContentsStack = new Stack<TContent>();
    return baseContentsStack;
  }

  public TContent getCurrentContent() {
    return getContentsStack().peek();
  }

  public void increaseIndent() {
    baseBuffer.increaseIndent();
  }

  public void decreaseIndent() {
    baseBuffer.decreaseIndent();
  }

  public void append(Object o) {
    if (o != null) append(o.toString());
  }

  public void append(int i) {
    append(Integer.toString(i));
  }

  public void append(String text) {
    if (suspended > 0 || text == null) return;
    baseBuffer.append(text);
    if (listeners != null) {
      for (TBaseBuilderContextListener listener : listeners) listener.appended(text);
    }
  }

  public void appendIndent() {
    if (suspended == 0) baseBuffer.appendIndent();
  }

  public void appendNewLine() {
    append("\n");
  }

  private TContent getContent(String name) {
    TContent content = getContents().get(name);
    if (content == null) {
      content = new TContent(name, new TBuffer());
      getContents().put(name, content);
    }
    return content;
  }

  public void startContentBlock(String name) {
    TContent content = getContent(name);
    getContentsStack().push(content);
    baseBuffer = content.getBuffer();
  }

  public void endContentBlock() {
    getContentsStack().pop();
    baseBuffer = getContentsStack().peek().getBuffer();
  }

  public void addContentPlaceholder(String name) {
    baseBuffer.append(getContent(name).getBuffer());
  }

  public String getText() {
    return getContent(ROOT).getBuffer().getText();
  }
}
