/*
 * A stateless lambda that ignores its builder and returns the fixed heading text "Request syntax".
 */
package jetbrains.youtrack.gaprest.doc.model.generator

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object GMethodGeneratorDefaultImplsClosure1x3 : (GapDocStringBuilder)->Any {
  override fun invoke(p1: GapDocStringBuilder) = "Request syntax"
}
