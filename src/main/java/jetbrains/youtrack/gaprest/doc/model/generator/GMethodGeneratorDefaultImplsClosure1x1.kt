/*
 * A chapter body that writes nothing to the builder and only logs an error naming the method info
 * and resource link, flagging an undocumented method.
 */
package jetbrains.youtrack.gaprest.doc.model.generator

import jetbrains.youtrack.gaprest.doc.model.GMethodInfo
import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

class GMethodGeneratorDefaultImplsClosure1x1(private val methodInfo : GMethodInfo, private val resourceHref: String) : (GapDocStringBuilder) -> Unit {
  override fun invoke(p1: GapDocStringBuilder) {
    GMethodGenerator.logger.error { "MISSING METHOD DOC: $methodInfo [$resourceHref]" }
  }
}
