/*
 * Configures the template query parameter by attaching its description lambda to it.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapMethodQueryParameter

object TemplateQueryParam : (GapMethodQueryParameter) -> Unit {
  override fun invoke(parameter: GapMethodQueryParameter) {
    parameter.doc(TemplateParamDoc)
  }
}
