/*
 * Emits a line break: a raw newline only when markup is off and the jabber flag is unset, and
 * "<br/>" in every other case.
 */
package jetbrains.mps.webr.wiki.processor.runtime;

import jetbrains.mps.gtext.runtime.TBaseBuilderContext;

public class MarkupClass {

  public static void newLine(TBaseBuilderContext builderContext, boolean nomarkup, boolean useJabber) {
    if (nomarkup && !useJabber) {
      builderContext.append("\n");
    } else {
      builderContext.append("<br/>");
    }
  }
}
