/*
 * Supplies the placeholder tokens that build queries and commands may contain, and the default
 * texts for a build mapping query and a related-issues filter. The default mapping query selects
 * issues in the Fixed or Verified state that were resolved between the previous build's time and
 * this build's time. The default filter is rebuilt on each read, from the resolved-state value in
 * the server locale.
 */
package jetbrains.youtrack.integration.service.ci

import jetbrains.charisma.customfields.complex.state.parser.GroupStateFieldValue
import jetbrains.charisma.parser.search.QueryBuilderProvider
import jetbrains.youtrack.api.buildservers.BuildsProvider
import jetbrains.youtrack.core.l10n.localizer

import org.springframework.stereotype.Component

@Component("buildsProvider")
class BuildsProviderImpl(
        private val queryBuilderProvider: QueryBuilderProvider
) : BuildsProvider {

    override val buildPlaceholder: String get() = BUILD

    override val buildTimePlaceholder: String get() = BUILD_TIME

    override val prevBuildTimePlaceholder: String get() = PREV_BUILD_TIME

    override val defaultBuildMappingQuery: String get() = DEFAULT_QUERY

    /**
     * The filter is built on each access, so it follows the server locale at the time it is read.
     */
    override val defaultRelatedIssuesQueryFilter: String
        get() = queryBuilderProvider.createBuilder()
                .appendPositiveAloneValue(GroupStateFieldValue.getResolvedInLocale(localizer.serverLocale))
                .toQuery()


    companion object {
        private const val BUILD = "\${build}"
        private const val BUILD_TIME = "\${build.time}"
        private const val PREV_BUILD_TIME = "\${prev.build.time}"

        // Both time placeholders appear in this query, so its date range is filled in only after
        // both replacements have run.
        private const val DEFAULT_QUERY = "State: Fixed State: Verified resolved date: $PREV_BUILD_TIME .. $BUILD_TIME"
    }
}
