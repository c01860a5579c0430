/*
 * Writes template output as text straight to a Writer. The Writer is either one supplied by the
 * caller or a buffered UTF-8 writer wrapped around an output stream. It also tracks the
 * indentation level and the time since construction. Every append goes through a private write
 * that turns IOException into RuntimeException, flush and close pass through to the writer, and
 * flushTo and getSize throw UnsupportedOperationException.
 */
package jetbrains.mps.webr.stateless.template.runtime;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import webr.framework.textBuilder.WebrBuffer;

/**
 * convenient wrapper around java.io.Writer
 */
public class TemplateBuilderContext extends WebrBuffer {
  private Writer out;
  private long created;

  TemplateBuilderContext(OutputStream outputStream) {
    // The BufferedWriter holds output until flush or close is called, so one of them must run for
    // the text to reach the stream.
    out = new BufferedWriter(new OutputStreamWriter(outputStream, StandardCharsets.UTF_8));
    created = System.nanoTime();
  }

  TemplateBuilderContext(Writer writer){
    out = writer;
    created = System.nanoTime();
  }

  void close() throws IOException {
    out.close();
  }

  public long getTimeSpent(){
    // Elapsed nanoseconds since construction, measured with System.nanoTime so wall-clock changes
    // do not affect it.
    return (System.nanoTime() - created);
  }

  public void flush() throws IOException {
    out.flush();
  }

  public void append(String text) {
    write(text);
  }

  public void append(int i) {
    write(String.valueOf(i));
  }

  public void appendNewLine(){
    write("\n");
  }

  public void appendIndent(){
    // The inherited indent counter is used directly as an index into SPACES, so increaseIndent and
    // decreaseIndent calls must keep it within the array's bounds or this throws.
    append(SPACES[indent]);
  }

  public void increaseIndent() {
    indent ++;
  }

  public void decreaseIndent() {
    indent --;
  }



  public void flushTo(Writer writer) { throw new UnsupportedOperationException(); }
  public int getSize() { throw new UnsupportedOperationException(); }


  private void write(String s) {
    try {
      out.write(s,0,s.length());
    } catch (IOException exception) {
      throw new RuntimeException(exception);
    }
  }


}
