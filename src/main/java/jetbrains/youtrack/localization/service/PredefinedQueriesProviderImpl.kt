/*
 * Builds a map from fixed English query words to the words used in the server locale. The values
 * come from localizer messages, the presentations and aliases of predefined search fields, the
 * subtask link type and the build mapping query. The map is rebuilt on each call.
 * PredefinedQueriesProvidersContainer merges it with the maps from other providers.
 */
package jetbrains.youtrack.localization.service

import jetbrains.charisma.keyword.IPredefinedFieldAliasesHolder
import jetbrains.charisma.keyword.predefinedFieldBy
import jetbrains.charisma.keyword.predefinedFieldHas
import jetbrains.charisma.keyword.predefinedFieldLinks
import jetbrains.charisma.keyword.predefinedFieldLooksLike
import jetbrains.charisma.keyword.predefinedFieldProject
import jetbrains.youtrack.agile.query.predefinedFieldSavedQuery
import jetbrains.charisma.keyword.predefinedFieldVotes
import jetbrains.charisma.persistent.issueLinkTypeAux
import jetbrains.charisma.persistent.xdApplicationMetaData
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.buildservers.BuildsProvider
import jetbrains.youtrack.api.l10n.PredefinedQueriesProvider
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.api.parser.LiteralUtils
import jetbrains.youtrack.core.l10n.localizer
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

@Service
open class PredefinedQueriesProviderImpl : PredefinedQueriesProvider {
    /**
     * Because required is false, this stays unset when no BuildsProvider bean exists.
     * getPredefinedQueries reads it on every call, so it needs such a bean to be present.
     */
    @Autowired(required = false)
    lateinit var buildsProvider: BuildsProvider

    /**
     * Message-based values use serverLocale, not the current user's locale. "has" and "links" take
     * the first alias, so each of those fields needs at least one alias, or first() throws.
     * "subtask of" becomes an empty string when no subtask link type is found.
     */
    override fun getPredefinedQueries(): MutableMap<String, String> {
        // mutableMapOf keeps only the last value for a repeated key, so each key here must be unique.
        return mutableMapOf(
            "Board" to localizer.localizedMsgInServerLocale("BoardSprintField.Board"),
            "and" to LiteralUtils.and,
            "has" to predefinedFieldHas.aliases.first().alias,
            "project" to predefinedFieldProject.presentation,
            "links" to predefinedFieldLinks.aliases.first().alias,
            "Unresolved" to localizer.localizedMsgInServerLocale("youtrack.states.unresolved"),
            "Resolved" to localizer.localizedMsgInServerLocale("youtrack.states.resolved"),
            "Open" to localizer.localizedMsgInServerLocale("youtrack.state.open"),
            "In Progress" to localizer.localizedMsgInServerLocale("youtrack.state.in_progress"),
            "Fixed" to localizer.localizedMsgInServerLocale("youtrack.state.fixed"),
            "Verified" to localizer.localizedMsgInServerLocale("youtrack.state.verified"),
            "Duplicate" to localizer.localizedMsgInServerLocale("youtrack.state.duplicate"),
            "me" to localizer.localizedMsgInServerLocale("youtrack.single_user_field_type.me"),
            "looks like" to predefinedFieldLooksLike.presentation,
            "default:build:mapping:query" to buildsProvider.defaultBuildMappingQuery,
            "votes" to predefinedFieldVotes.presentation,
            "saved search" to predefinedFieldSavedQuery.presentation,
            "by" to retrieveAliasInServerLocale(predefinedFieldBy),
            "subtask of" to (issueLinkTypeAux.getSubtask()?.targetToSourcePresentation
                    ?: ""),
            "DateTime Separator" to localizer.localizedMsgInServerLocale("DateFormatPresentations.date_time_separator")
        )
    }

    /**
     * The bean is looked up by name in ServiceLocator on every access instead of being injected,
     * and is then cast to IPredefinedFieldAliasesHolder.
     */
    private val predefinedFieldAliasesHolder: IPredefinedFieldAliasesHolder
        get() = ServiceLocator.getBean("predefinedFieldAliasesHolder") as IPredefinedFieldAliasesHolder

    // Alias of the field in the server locale, falling back to its presentation
    private fun retrieveAliasInServerLocale(field: IField): String {
        // The locale comes from the application metadata, not from the localizer's serverLocale.
        val aliases = predefinedFieldAliasesHolder.getFieldAliasesInLocale(field, xdApplicationMetaData.locale)
        // When several aliases exist in that locale, the first one is used.
        val it = aliases.firstOrNull()
        return it?.alias ?: field.presentation
    }
}
