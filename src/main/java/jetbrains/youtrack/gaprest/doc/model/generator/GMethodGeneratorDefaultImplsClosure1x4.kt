/*
 * Builds the request-syntax line: the HTTP method name, a space, the absolute path, then the
 * generator's query template. The builder argument is unused. getQuerySyntax is an extension
 * declared inside GMethodGenerator, so it is reachable only within with(generator).
 */
package jetbrains.youtrack.gaprest.doc.model.generator

import jetbrains.youtrack.gaprest.doc.model.GMethodInfo
import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

class GMethodGeneratorDefaultImplsClosure1x4(private val methodInfo : GMethodInfo, private val absolutePath : String, private val generator : GMethodGenerator) : (GapDocStringBuilder) -> Any {
  /**
   * Renders e.g. "GET /api/issues?{fields}&amp;{$top}&amp;{$skip}"; DELETE gets no query part at
   * all.
   */
  override fun invoke(p1: GapDocStringBuilder) =
    methodInfo.method.httpMethodName + " " + absolutePath + with(generator) { methodInfo.getQuerySyntax() }
}
