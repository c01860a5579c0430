/*
 * Converts stored report data from one locale to another. toLocale first rewrites the search query
 * text of non-demo reports, including each query in the default and project groups of elka
 * reports, using the saved-search translator with the report owner. It then refreshes the
 * predefined field presentation on field providers and on grouped estimation reports. A status
 * string is published on the localization service before each phase and each query.
 */
package jetbrains.youtrack.reports.plugin

import java.util.Locale
import jetbrains.charisma.customfields.persistence.FieldProvider
import jetbrains.charisma.keyword.IPredefinedFieldAliasesHolder
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.l10n.ITranslator
import jetbrains.youtrack.api.l10n.LocalizationService
import jetbrains.youtrack.api.parser.FieldAlias
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.api.search.SavedSearchesTranslator
import jetbrains.youtrack.core.l10n.ILocalizer
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.reports.XdFieldProvider
import jetbrains.youtrack.reports.impl.XdReport
import jetbrains.youtrack.reports.impl.elka.XdElkaReport
import jetbrains.youtrack.reports.impl.estimation.XdEstimationReport
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.ne
import kotlinx.dnq.query.query
import mu.KLogging
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

@Service
class ReportsTranslator : ITranslator {
    /**
     * Fixed value 1 reported through the ITranslator contract.
     */
    override val ordinal: Int
        get() = 1

    override fun toLocale(fromLocale: Locale, toLocale: Locale) {
        localizationController.translationStatus = "Processing reports."

        logger.info("Translate report queries")
        // Demo reports are skipped; each query is translated in the context of the report owner,
        // and the translator's result, possibly null, replaces the stored text.
        for (report in XdReport.query(XdReport<*>::isDemo ne true).asSequence()) {
            report.query = translateQuery(report.query, fromLocale, toLocale, report.owner)
        }
        for (elkaReport in XdElkaReport.filter { it.isDemo ne true }.asSequence()) {
            val user = elkaReport.owner
            // Reports without a default group skip it through the safe calls; queries of both the
            // default and project groups are translated with the same owner.
            elkaReport.defaultGroup?.queries?.asSequence()?.forEach { query ->
                query.query = translateQuery(query.query, fromLocale, toLocale, user)
            }
            elkaReport.projectGroups.asSequence().forEach { group ->
                group.queries.asSequence().forEach { query ->
                    query.query = translateQuery(query.query, fromLocale, toLocale, user)
                }
            }
        }

        localizationController.translationStatus = "Processing report axises."
        logger.info("Translate report axises")
        // Unlike the query phase, this covers every field provider, demo or not.
        for (fieldProvider in XdFieldProvider.all().asSequence()) {
            fieldProvider.predefinedFieldPresentation =
                    findNewPredefinedFieldPresentation(fieldProvider, toLocale)
        }
        for (report in XdEstimationReport.all().asSequence()) {
            // Only estimation reports that already group by a field are touched; the new text is
            // derived from the report's own field provider, not from the old groupByPresentation
            // value.
            if (report.groupByPresentation != null) {
                report.groupByPresentation =
                        findNewPredefinedFieldPresentation(report.fieldProvider, toLocale)
            }
        }
    }

    private fun translateQuery(oldQuery: String?, fromLocale: Locale, locale: Locale,
                               owner: XdUser): String? {
        // The status shows at most the first 40 characters of the query, or the text null when
        // there is no query.
        localizationController.translationStatus =
                "Processing query: ${oldQuery?.trimIfNeeded()}"
        return savedSearchTranslator.translateQuery(oldQuery, fromLocale, locale, owner)
    }

    @Autowired
    private lateinit var savedSearchTranslator: SavedSearchesTranslator

    /**
     * Resolved by bean name on every access rather than cached; the same holds for the aliases
     * holder below.
     */
    private val localizationController: LocalizationService
        get() = ServiceLocator.getBean("localizationController") as LocalizationService

    private val predefinedFieldAliasesHolder: IPredefinedFieldAliasesHolder
        get() = ServiceLocator.getBean("predefinedFieldAliasesHolder") as IPredefinedFieldAliasesHolder

    /**
     * Returns null when the provider has no presentation or its field cannot be found. Otherwise
     * it returns the field's alias in the target locale, falling back to the default-locale alias,
     * which is null if that locale has no aliases either. The old presentation serves only the
     * null check and the log messages.
     */
    private fun findNewPredefinedFieldPresentation(provider: FieldProvider, locale: Locale): String? {
        val predefinedFieldPresentation = provider.predefinedFieldPresentation
        if (predefinedFieldPresentation == null) {
            return null
        }

        val field = provider.findField()
        if (field == null) {
            logger.error("Field not found for $predefinedFieldPresentation")
            return null
        } else {
            val presentationByLocale = findAliasInLocale(field, locale)
            if (presentationByLocale == null) {
                val aliasInDefaultLocale = findAliasInLocale(field, ILocalizer.DEFAULT_LOCALE)
                val alias = aliasInDefaultLocale?.alias
                logger.error("Presentation not found for $predefinedFieldPresentation in $locale switching to default locale: $alias")
                return alias
            } else {
                return presentationByLocale.alias
            }
        }
    }

    private fun findAliasInLocale(field: IField, locale: Locale): FieldAlias? {
        val aliases = predefinedFieldAliasesHolder.getFieldAliasesInLocale(field, locale)
        // An alias flagged as presentation wins; otherwise the first alias is used, or null for an
        // empty list.
        return aliases.find { it.isPresentation } ?: aliases.firstOrNull()
    }

    companion object : KLogging()

    private fun String.trimIfNeeded(): String {
        /**
         * A 100-character query yields its first 40 characters; a 12-character one is returned
         * whole.
         */
        return this.substring(0, Math.min(this.length, 40))
    }
}
