/*
 * Gathers the agile-board messages into one object, where each property stands for a localization
 * key, so callers read a property instead of spelling the key. Most properties are delegated
 * through localize0 to localize4; where a key spells out its placeholders, the digit matches how
 * many there are. Three properties are bare key strings, and one of them also feeds a delegate.
 * The object holds no other state, and no call order matters beyond its own initialization.
 */
package jetbrains.youtrack.agile

import jetbrains.youtrack.api.l10n.LocalizationMessagesContainer
import jetbrains.youtrack.api.l10n.localize0
import jetbrains.youtrack.api.l10n.localize1
import jetbrains.youtrack.api.l10n.localize2
import jetbrains.youtrack.api.l10n.localize3
import jetbrains.youtrack.api.l10n.localize4

/**
 * Being an object, it is created once, on first access, and each delegate is built then in
 * declaration order. A delegated property is read through its delegate's getValue on every access,
 * so the text comes from the delegate rather than from a string stored here.
 */
object Localization : LocalizationMessagesContainer {
    val guestCantUseAgile by localize0("Resources.guest_cant_create_agile")
    val cantCreateEntityOfType by localize2("Resources.cant_create_entity_of_type_subtype_of_expected")
    val noTemplateWithName by localize1("Resources.no_template_with_name")
    val cantShareAgile by localize0("Agile.cant_share_agile")
    val agileWithNoProjects by localize0("Agile.cant_have_agile_with_no_projects")
    val cantUpdateFromEntity by localize0("Agile.cant_update_from_entity_with_id")
    val cantHaveArchivedProject by localize1("Agile.cant_have_agile_with_archived_project")
    val cantUpdateWithJobs by localize0("Agile.update_is_forbidden_while_has_running_jobs")
    val cantUpdateBoard by localize0("BaseSwimlaneValueResource.you_cant_update_this_board")
    val cantFindEntity by localize0("BaseSwimlaneValueResource.no_entity_found")
    val cantCreateSwimlane by localize0("Board.no_permission_to_create_swimlane_for_this_board")
    val cantCreateInCell by localize0("Board.no_permission_to_create_issue_in_this_cell")
    /**
     * The key names its first placeholder {column_field_name} and numbers the others {1} to {3},
     * which makes four in all, matching localize4.
     */
    val noColumnFieldForProject by localize4("Agile.Cannot_create_issue_because_there_is_no_{column_field_name}_field_in_the_project_{1}_Before_creating_issues_you_should_attach_field_{2}to_the_project_{3}")
    /**
     * Four placeholders, {column_name}, {field_name}, {project_name} and {3}, match localize4,
     * even though named and numbered forms are mixed.
     */
    val noColumnValueForProject by localize4("Agile.Cannot_create_issue_on_the_board_because_there_is_no_{column_name}_{field_name}_in_the_{project_name}_project_Before_creating_issues_you_should_add_{3}_value_to_the_project")
    val noColumnField by localize0("Board.no_column_field")
    val badValueType by localize0("Board.bad_value_type")
    val noPermissionToUpdateSprint by localize0("Sprint.no_permissions_to_update_issue_sprint")
    val cantIdentifySwimlane by localize0("AttributeBasedSwimlanesOrder.cannot_identify_attribute_based_swimlane")
    val cantMakeSwimlane by localize0("SwimlaneSettings.its_impossible_to_make_a_swimlane_from_issue")
    val cantEditField by localize1("AttributeSwimlaneRow.You_do_not_have_permission_to_edit_issue")
    val removedFromBoard by localize0("SprintEvent.Removed_from_board")
    val addedToBoard by localize0("SprintEvent.Added_to_board")
    val minWipCannotBeGreaterThanMaxWip by localize0("Wip.min_cannot_be_greater_than_max")
    val jobIsRunningForAgile by localize0("Agile.There_is_a_job_running_for_this_agile")
    val agileHasNoProjects by localize0("Agile.Board_has_no_projects")
    val agileProjectsArchived by localize0("Agile.Some_of_projects_are_archived")
    val agileProjectsNotAccessible by localize0("Agile.Some_of_board_s_projects_are_not_accessible_to_board_owner")
    val agileHasNoSprints by localize0("Agile.Board_has_no_sprints")
    /**
     * Two placeholders, {field} and {projects}, match localize2. The singular "field" and plural
     * "projects" show that one value can cover several projects.
     */
    val columnsFieldNotAttachedToProjects by localize2("Agile.{field}_that_identifies_columns_is_not_attached_to_{projects}_Add_this_field_to_these_projects_to_enable_this_setup")
    val noColumns by localize0("Agile.Board_columns_are_not_selected")
    val noColumnsField by localize0("Agile.Field_to_identify_columns_is_not_selected")
    val noSprintField by localize0("Agile.Sprint_field_is_not_selected")
    val fieldCannotBeUsedToIdentitySwimlane by localize1("Agile.field_can_specify_multiple_values_and_cannot_be_used_for_swimlanes")
    /**
     * The placeholders are {owner}, {field}, {field} and {projects}. {field} occurs twice, yet
     * localize4 is used, so the digit counts occurrences, not distinct names. The "you" variant
     * below drops {owner} and becomes localize3, and the "update" pair follows the same 4/3 split.
     */
    val ownerCantAddValuesToSyncField by localize4("Agile.{owner}_can_t_add_values_to_{field}_in_all_of_these_projects_Sprints_are_not_synced_with_{field}_in_{projects}")
    val youCantAddValuesToSyncField by localize3("Agile.You_can_t_add_values_to_{field}_in_all_of_these_projects_Sprints_are_not_synced_with_{field}_in_{projects}")
    val ownerCantUpdateSyncField by localize4("Agile.{owner}_can_t_update_{field}_in_all_of_these_projects_Sprints_are_not_synced_with_{field}_in_{projects}")
    val youCantUpdateSyncField by localize3("Agile.You_can_t_update_{field}_in_all_of_these_projects_Sprints_are_not_synced_with_{field}_in_{projects}")
    val syncFieldIsNotAttached by localize2("Agile.{field}_is_not_attached_to_{projects}_Add_this_field_to_these_projects_to_enable_this_setup")
    /**
     * The key shows no placeholders, but localize2 still expects two values, so the key text alone
     * does not give the argument count. The same holds for the visibility messages below and for
     * the one-argument keys that lack braces.
     */
    val syncFieldIsConditional by localize2("Agile.field_is_conditional")
    val fieldIsNotVisibleToYou by localize2("AgileStatus.field_is_not_visible_to_you")
    val fieldIsNotVisibleToOwner by localize3("AgileStatus.field_is_not_visible_to_owner")
    val cantUserNameSprints by localize0("CustomFieldsNameChecker.You_can_t_use_name_sprints_as_custom_field_name")
    /**
     * The key uses the numbered {0} form, one value, which matches localize1.
     */
    val unsupportedEstimation by localize1("Agile.Unsupported_estimation_field_type_detected_{0}")
    val nameCantContainSlash by localize0("Agile.Agile_name_cannot_contain_the_slash_symbol")
    val explicitBoardCantHaveSyncField by localize0("Agile.Can_t_have_both_default_sprint_and_sprint_synchrinization_field")
    val boardCantHaveSprints by localize0("Agile.Board_can_t_have_sprints")
    val badColumnsType by localize1("Agile.Unsupported_columns_field_type_detected")
    val badSyncFieldType by localize1("Agile.Unsupported_sprint_synchronization_field_detected_{0}")
    val negativeMaxSwimlanes by localize0("Agile.Max_swimlanes_can_not_be_smaller_then_1")
    val negativeMaxTasks by localize0("Agile.Max_tasks_per_column_can_not_be_smaller_then_1")
    val defaultSprintNotInAgile by localize0("Agile.Default_sprint_must_belong_to_this_agile")
    val originalEstimationCantBeSpentTime by localize1("Agile.Original_Estimation_Cant_be_Spent_Time")
    val agileQueryIsInvalid by localize0("AgileQueryAnalyzer.Agile_query_is_invalid")
    val fieldShouldHaveEnumType by localize0("IssueBasedSwimlaneSettings.Field_should_have_enum_1_or_enum_type")
    val wrongFieldType by localize0("AttributeBased.wrongFieldType")
    /**
     * A delegated message, distinct from defaultSprintKey below, which is only the raw key string.
     */
    val defaultSprintName by localize0("Agile.First_Sprint")
    val cantConvertBecauseOfStatePrototype by localize1("SingleToMultiTypeConverter.Can_t_change_type_for_this_field_as_it_is_used_for_columns_in_Agile_board_{0}")
    val cantConvertBecauseOfSwimlanes by localize1("SingleToMultiTypeConverter.Can_t_change_type_for_this_field_as_it_is_used_for_swimlines_in_Agile_board_{0}")
    val badColorCodingFieldType by localize0("FieldBasedColorCoding.Color_coding_field_should_have_bundle_type")
    /**
     * Plain strings, not delegated: reading one of these yields the key itself, and any
     * translation has to be done by the caller.
     */
    val defaultSprintKey = "sprint.name.default"
    val currentSprintKey = "sprint.name.current"
    val agileBoardIsInvalidKey = "AgileBoard.agile_board_is_invalid"
    /**
     * Reuses the key string above, so the raw key and this message stay the same text. The key
     * must stay declared first, because the object's initializers run top to bottom.
     */
    val agileBoardIsInvalid by localize0(agileBoardIsInvalidKey)
    val restrictedNameForSprint by localize1("Sprint._{0}_is_restricted_name_for_Sprint")
    val cantUseTimeTracking by localize0("AgileReportSettings.Can_t_use_time_tracking_for_this_agile")
    val cantUseEstimation by localize0("AgileReportSettings.Can_t_use_estimation_for_this_agile")
    val copiedAgileSuffix by localize1("AgileBoard.clone.name.suffix")
    /**
     * This key and the next differ only in "project" versus "projects", and each takes one value.
     * Which one is used is decided by the caller.
     */
    val projectHasValueForColumnThatIsNotVisibleOnTheBoard by localize1("AgileBoard.project.state_field.default_value_not_visible")
    val projectsHasValueForColumnThatIsNotVisibleOnTheBoard by localize1("AgileBoard.projects.state_field.default_value_not_visible")
    /**
     * A message with no arguments, like the other localize0 entries; its key sits under the
     * BoardSprintField prefix.
     */
    val boardSearchTerm by localize0("BoardSprintField.Board")
}
