/*
 * Describes the board creation method: it declares a string query parameter named template, then
 * attaches the creation text and a sample whose bodies are read through the container.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GQueryParamType
import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapMethodDocRef

class AgileRestDocClosure1x5x3(private val container: GapDocContainer) : (GapMethodDocRef) -> Unit {
  override fun invoke(method: GapMethodDocRef) {
    method.queryParameter(
      "template",
      GQueryParamType.STRING,
      TemplateQueryParam
    )
    method.doc(CreateAgileDoc)
    method.sample(
      CreateAgileSample(container)
    )
  }
}
