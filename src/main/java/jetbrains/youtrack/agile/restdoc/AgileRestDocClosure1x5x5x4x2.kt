/*
 * Builds a sample request URI whose fields projection asks for columns together with their WIP
 * limit bounds.
 */
package jetbrains.youtrack.agile.restdoc

object AgileRestDocClosure1x5x5x4x2 : () -> String {
  override fun invoke(): String {
    return (
      "https://tracker.example/youtrack" +
        "/api/agiles/108-0?fields=id,name,columnSettings(columns(id,isResolved,presentation,wipLimit(min,max)),"
        + "field(id,name))")
  }
}
