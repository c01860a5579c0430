/*
 * Returns the template parameter text listing five accepted values, each wrapped in code markup;
 * the template query parameter attaches it as its description.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object TemplateParamDoc: (GapDocStringBuilder) -> Any {
  override fun invoke(builder: GapDocStringBuilder): Any {
    return "The name of the board template that should be used. Possible values: <code>kanban</code>, <code>scrum</code>, <code>version</code>, <code>custom</code>, <code>personal</code>."
  }
}
