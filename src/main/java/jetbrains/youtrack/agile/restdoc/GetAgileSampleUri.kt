/*
 * Builds the sample read URI by joining a base with a fields projection, where nested parentheses
 * select sub-fields such as owner, sprints, visibility and column settings.
 */
package jetbrains.youtrack.agile.restdoc

object GetAgileSampleUri : () -> String {
  override fun invoke(): String {
    return ("https://tracker.example/youtrack" +
    "/api/agiles/108-4?fields=id,name,owner(id,name,login),projects(id,name),sprints(id,name),"
    + "visibleFor(name,id),visibleForProjectBased,updateableBy(id,name),updateableByProjectBased,"
    + "hideOrphansSwimlane,orphansAtTheTop,currentSprint(id,name),"
    + "columnSettings(field(id,name),columns(presentation,isResolved,fieldValues(id,name)))")
  }
}
