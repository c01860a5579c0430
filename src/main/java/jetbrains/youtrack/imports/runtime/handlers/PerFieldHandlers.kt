package jetbrains.youtrack.imports.runtime.handlers

import jetbrains.youtrack.imports.api.PredefinedField
import kotlin.reflect.KClass

/**
 * The handler of each predefined field; a predefined field with no entry here is not imported.
 */
val PER_FIELD_HANDLERS: Map<PredefinedField, KClass<out FieldHandler<*>>> = mapOf(
        PredefinedField.CREATED to CreatedHandler::class,
        PredefinedField.AUTHOR to AuthorHandler::class,
        PredefinedField.SUMMARY to SummaryHandler::class,
        PredefinedField.DESCRIPTION to DescriptionHandler::class,
        PredefinedField.CONTENT to ContentHandler::class,
        PredefinedField.UPDATED_BY to UpdatedByHandler::class,
        PredefinedField.UPDATED to UpdatedHandler::class,
        PredefinedField.RESOLVED to ResolvedHandler::class,
        PredefinedField.LINKS to LinksHandler::class,
        PredefinedField.ATTACHMENTS to AttachmentsHandler::class,
        PredefinedField.VISIBLE_TO_USERS to VisibleToUsersHandler::class,
        PredefinedField.VISIBLE_TO_GROUPS to VisibleToGroupsHandler::class,
        PredefinedField.WATCHERS to WatchersHandler::class,
        PredefinedField.VOTERS to VotersHandler::class
)
