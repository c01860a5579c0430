package jetbrains.youtrack.agile.templates

/**
 * The board templates a new board can be created from, found by their names.
 */
object AgileTemplates {
    val templates: List<AgileTemplate> = listOf(ScrumAgileTemplate, KanbanAgileTemplate, PersonalBoardAgileTemplate, CustomAgileTemplate)
}
