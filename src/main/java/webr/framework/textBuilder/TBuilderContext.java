/*
 * Builds text in memory as named content blocks, each backed by a RecursiveBuffer. Blocks live in
 * a name-keyed map and in a stack of open blocks. The buffer field is kept pointing at the top
 * block's buffer, so appends go to the innermost open block. Placeholders link another block's
 * buffer into the current one, and saveBuffer/restoreBuffer capture a temporary block so it can be
 * escaped before appending. Base API methods tied to TBuffer or TContent throw
 * UnsupportedOperationException.
 */
package webr.framework.textBuilder;

import java.util.Map;
import java.util.Stack;
import java.util.TreeMap;

import jetbrains.mps.gtext.runtime.TBaseBuilderContextListener;
import jetbrains.mps.gtext.runtime.TBuffer;
import jetbrains.mps.gtext.runtime.TContent;

import webr.framework.function.HtmlStringUtil;

public class TBuilderContext extends WebrBuilderContext {
  protected Map<String, WebrContent> contents;
  protected Stack<WebrContent> contentsStack;
  protected WebrBuffer buffer;
  protected static String TMP_PLACEHOLDER = "__TMP_PLACEHOLDER__";
  protected int tmp = 0;
  private long initTime = System.nanoTime();

  public TBuilderContext() {
    // initBuffer is overridable, so a subclass can replace the default root set-up. Note that it
    // runs before any subclass field initializers.
    if (buffer == null) {
      initBuffer();
    }
  }

  public void render(TextBuilder textBuilder, Map<String, Object> rootMap) {
    textBuilder.generateText(rootMap, this);
  }

  @Override
  public void initBuffer() {
    // The root is stored under ROOT and pushed as the bottom of the stack, so endContentBlock
    // calls must balance startContentBlock calls. Popping the root leaves peek on an empty stack,
    // which throws EmptyStackException.
    buffer = new RecursiveBuffer();
    WebrContent rootContent = new WebrContent(ROOT, buffer);
    getWebrContents().put(ROOT, rootContent);
    getWebrContentsStack().push(getWebrContents().get(ROOT));
  }


  public void initBuffer(TBuffer buffer) {
    throw new UnsupportedOperationException();
  }

  public void flush() {
  }

  public void suspendRenderingUnless(boolean b) {
    throw new UnsupportedOperationException();
  }

  public void resumeRendering() {
    throw new UnsupportedOperationException();
  }

  protected int getCurrentPosition() {
    throw new UnsupportedOperationException();
  }

  public void addListener(TBaseBuilderContextListener tBaseBuilderContextListener) {
    throw new UnsupportedOperationException();
  }

  public void removeListener(TBaseBuilderContextListener tBaseBuilderContextListener) {
    throw new UnsupportedOperationException();
  }

  protected Map<String, TContent> getContents() {
    throw new UnsupportedOperationException();
  }

  protected Stack<TContent> getContentsStack() {
    throw new UnsupportedOperationException();
  }

  public TContent getCurrentContent() {
    throw new UnsupportedOperationException();
  }

  public void increaseIndent() {
    buffer.increaseIndent();
  }

  public void decreaseIndent() {
    buffer.decreaseIndent();
  }


  public void append(Object o) {
    // Null is skipped rather than written as "null".
    if (o != null) {
      append(o.toString());
    }
  }

  public void append(int i) {
    append(Integer.toString(i));
  }

  public void append(String text) {
    buffer.append(text);
  }

  public void appendIndent() {
    buffer.appendIndent();
  }

  public void appendNewLine() {
    buffer.appendNewLine();
  }

  private WebrContent getWebrContent(String name) {
    WebrContent c = getWebrContents().get(name);
    // A missing name gets an empty block. This lets a placeholder be added before its block is
    // written, with both referring to the same buffer object.
    if (c == null) {
      c = new WebrContent(name, new RecursiveBuffer());
      getWebrContents().put(name, c);
    }
    return c;
  }

  @Override
  public void startContentBlock(String name) {
    WebrContent c = getWebrContent(name);
    getWebrContentsStack().push(c);
    buffer = c.getBuffer();
  }

  @Override
  public void endContentBlock() {
    getWebrContentsStack().pop();
    buffer = getWebrContentsStack().peek().getBuffer();
  }

  public void addContentPlaceholder(String name) {
    WebrContent c = getWebrContent(name);
    // The block's buffer is linked rather than its text copied. An IllegalArgumentException from
    // this append is taken as a cycle and only logged.
    try {
      ((RecursiveBuffer) buffer).append((RecursiveBuffer) c.getBuffer());
    } catch (IllegalArgumentException e) {
      log.error("Found cycle for content placeholder [" + name + "]");
    }
  }

  @Override
  public String getText() {
    // Goes through getWebrContent, which creates an empty root if none exists.
    return getWebrContent(ROOT).getBuffer().getString();
  }

  public CharSequence getCharSequence() {
    return getWebrContent(ROOT).getBuffer().getCharSequence();
  }

  @Override
  public void saveBuffer() {
    // Each call opens a fresh block, e.g. "__TMP_PLACEHOLDER__0" then "__TMP_PLACEHOLDER__1", so
    // nested saves never share a buffer.
    startContentBlock(TMP_PLACEHOLDER + tmp++);
  }

  @Override
  public void restoreBuffer(HtmlStringUtil.EscapeKind escapeKind) {
    // Assumes the top block is the one opened by the matching saveBuffer; whatever block is on top
    // gets consumed.
    WebrContent content = getWebrContentsStack().peek();
    String text = content.getBuffer().getString();
    String escapedText;
    switch (escapeKind) {
      case ESCAPE_HTML:
        escapedText = HtmlStringUtil.html(text);
        break;
      case ESCAPE_STRING_LITERAL:
        escapedText = HtmlStringUtil.stringLiteral(text);
        break;
      case SINGLE_LINE:
        escapedText = HtmlStringUtil.singleLine(text);
        break;
      case DOUBLE_TO_SINGLE_QUOTES:
        escapedText = HtmlStringUtil.doubleToSingleQuotes(text);
        break;
      case SINGLE_LINE_AND_DOUBLE_TO_SINGLE_QUOTES:
        escapedText = HtmlStringUtil.singleLineAnddoubleToSingleQuotes(text);
        break;
      default:
        escapedText = text;
        break;
    }
    // The block is closed before appending so the escaped text lands in the enclosing buffer. It
    // is then removed from the map so its name doesn't linger. For example, SINGLE_LINE turns
    // "a\nb" into "a b".
    endContentBlock();
    getWebrContents().remove(content.getName());
    append(escapedText);
  }

  protected Map<String, WebrContent> getWebrContents() {
    if (contents == null) {
      contents = new TreeMap<String, WebrContent>();
    }
    return contents;
  }

  protected Stack<WebrContent> getWebrContentsStack() {
    if (contentsStack == null) {
      contentsStack = new Stack<WebrContent>();
    }
    return contentsStack;
  }


  public WebrContent getCurrentWebrContent() {
    return getWebrContentsStack().peek();
  }

  /**
   * Taken from System.nanoTime at construction, so only differences between such values are
   * meaningful.
   */
  public long getInitTime() {
    return initTime;
  }


}
