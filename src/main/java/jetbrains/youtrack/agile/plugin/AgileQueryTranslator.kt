/*
 * Rewrites every board's explicit query from one locale to another. It hands each query to the
 * saved-searches translator together with the board owner.
 */
package jetbrains.youtrack.agile.plugin

import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.api.l10n.ITranslator
import jetbrains.youtrack.api.search.SavedSearchesTranslator
import kotlinx.dnq.query.all
import kotlinx.dnq.query.asSequence
import mu.KLogging
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component
import java.util.Locale

@Component
class AgileQueryTranslator : ITranslator {

    companion object : KLogging()

    @Autowired
    lateinit var savedSearchTranslator: SavedSearchesTranslator

    override fun toLocale(fromLocale: Locale, toLocale: Locale) {
        XdAgile.all().asSequence().forEach { agile ->
            val query = agile.explicitQuery
            // Boards with a null or empty query are skipped and left unchanged.
            if (query != null && query.isNotEmpty()) {
                logger.info("Translating query for board ${agile.name}")
                // The translated text replaces the stored query in place.
                agile.explicitQuery = savedSearchTranslator.translateQuery(query, fromLocale, toLocale, agile.owner)
            }
        }
    }

    override val ordinal get() = 3
}
