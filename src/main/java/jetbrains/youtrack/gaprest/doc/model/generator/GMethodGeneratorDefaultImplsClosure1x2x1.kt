/*
 * A stateless lambda that ignores its builder and returns the fixed heading text "Required
 * permissions".
 */
package jetbrains.youtrack.gaprest.doc.model.generator

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object GMethodGeneratorDefaultImplsClosure1x2x1 : (GapDocStringBuilder)->Any {
  override fun invoke(p1: GapDocStringBuilder) = "Required permissions"
}
