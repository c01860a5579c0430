package jetbrains.youtrack.agile.restdoc

/**
 * Sample URI for creating a board; the ampersand between query parameters is written as the entity
 * &amp;.
 */
object CreateAgileUriSample : () -> String {
  override fun invoke(): String {
    return "https://tracker.example/youtrack" +
    "/api/agiles?template=kanban&amp;fields=id,name,owner(id,name),projects(id,name),sprints(id,name)"
  }
}
