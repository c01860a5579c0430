/*
 * Shared base for lexer-driven wiki processors. Subclasses supply the scanner primitives (yylex,
 * yybegin, yytext and so on), and this class runs yylex against a TBaseBuilderContext. The process
 * variants either create a fresh context and return its text, or write into the caller's context
 * and return an empty string. The Safe variants wrap IOException in RuntimeException and return ""
 * when readerNotExists is true. beginState and endState keep a stack of lexer states so a nested
 * construct can return to the state it started from.
 */
package jetbrains.mps.webr.wiki.processor.runtime;

import java.io.IOException;
import java.util.Stack;

import jetbrains.mps.gtext.runtime.TBaseBuilderContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class BaseProcessor implements IWikiProcessor {
  public static final String PROLOG = "<div class=\"wiki text prewrapped\">";
  public static final String EPILOG = "</div>";
  protected static Log log = LogFactory.getLog(BaseProcessor.class);
  
  
  protected String text;

  protected boolean wrapWithDiv;
  protected boolean isIE;
  protected TBaseBuilderContext builderContext;

  private Stack<Integer> states = new Stack<Integer>();

  public void beginState(int newState) {
    Integer current = new Integer(yystate());
    states.push(current);
    yybegin(newState);
  }

  /**
   * For example, beginState(5) from state 2 pushes 2, and the matching endState restores and
   * returns 2. An unbalanced call logs a warning and returns 0 without changing the state.
   */
  public int endState() {
    if (states.empty()) {
      if (log.isWarnEnabled()) {
        log.warn("Attempt to call endState for an empty stack with text: " + yytext());
      }
      return 0;
    }
    
    int next = states.pop().intValue();
    yybegin(next);
    return next;
  }

  /**
   * Caches the first yytext() result, so later calls return that text even after the lexer has
   * moved on.
   */
  public String getText() {
    if (text == null) {
      text = yytext();
    }
    return text;
  }

  private void setBuilderContext(TBaseBuilderContext builder) {
    this.builderContext = builder;
  }
  
  @Override
  public String process() throws IOException {
    this.setBuilderContext(new TBaseBuilderContext());
    this.builderContext.initBuffer();
    processInternal();
    return this.builderContext.getText();
  }

  @Override
  public String processSafe() {
    try { 
      // The empty-reader check runs before any context is created, whereas
      // processSafe(builderContext) sets the context first and then checks.
      if (readerNotExists()) return "";
        this.setBuilderContext(new TBaseBuilderContext());
        this.builderContext.initBuffer();
        processInternal();
        return this.builderContext.getText();
    } catch (IOException exception) {
      throw new RuntimeException(exception);
    }
    
  }

  @Override
  public String process(TBaseBuilderContext builderContext) throws IOException{
    this.setBuilderContext(builderContext);
    processInternal();
    return "";
  }

  @Override
  public String processSafe(TBaseBuilderContext builderContext) {
    try {
      this.setBuilderContext(builderContext);
      if (readerNotExists()) return "";
      processInternal();
      return "";
    } catch (IOException exception) {
        throw new RuntimeException(exception);
    }
  }
  
  protected void processInternal() throws IOException {
    yylex();
  }

  @Override
  public void setWrapWithDiv(boolean wrapWithDiv) {
    this.wrapWithDiv = wrapWithDiv;
  }

  public abstract void yybegin(int newState);

  public abstract String yytext();

  public abstract char yycharat(int index);

  public abstract void yypushback(int number);

  public abstract Void yylex() throws IOException;

  public abstract int yystate();

  protected abstract boolean readerNotExists();

  /**
   * Drops the control characters 0x00-0x08, 0x0B-0x0C and 0x0E-0x1F, so tab, line feed and
   * carriage return are the only characters below 0x20 that are kept. For example, 0x07 gives ""
   * and 'a' gives "a".
   */
  public static String characterToStringSafe(char character) {
    if (character <= 0x1F &&
        (characterInRange(character, (char)0x00, (char)0x08) ||
         characterInRange(character, (char)0x0B, (char)0x0C) ||
         characterInRange(character, (char)0x0E, (char)0x1F))) {
      return "";
    } else {
      return String.valueOf(character);
    }
  }

  private static boolean characterInRange(char character, char from, char to) {
    return (from <= character && character <= to);
  }
}
