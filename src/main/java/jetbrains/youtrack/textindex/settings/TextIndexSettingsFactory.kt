/*
 * Keeps a stored text-index settings entity and the global text index manager in step.
 * getOrCreateSettings loads or creates the entity, copies its stemmer flags into the manager,
 * installs the markup-stripping hook on the index metadata and excludes several issue fields from
 * similarity matching. initSettings copies the flags the other way, from manager to entity, and
 * initTextIndexManagerAndReindex pushes the entity's flags and then rebuilds the index. The
 * manager is fetched through getTextIndexManager() on every access rather than held in a field.
 */
package jetbrains.youtrack.textindex.settings

import jetbrains.charisma.persistent.getTextIndexManager
import jetbrains.youtrack.api.textindex.TextIndexMetaData
import jetbrains.youtrack.textindex.textIndexMetaData
import jetbrains.charisma.service.getMarkupRenderFactory
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.persistent.issue.XdIssue
import kotlinx.dnq.creator.findOrNew
import kotlinx.dnq.toXd

class TextIndexSettingsFactory() {
    fun getOrCreateSettings(): XdTextIndexSettings {
        // The empty block adds no conditions, so an existing settings entity is returned if there
        // is one; otherwise a new one is created with nothing set here.
        return XdTextIndexSettings.findOrNew {
            // nothing to init
        }.also {
            // The entity's flags overwrite whatever the manager held, so any manager values that
            // should survive must be copied into the entity with initSettings before this runs.
            initTextIndexManager(it)
            // Each call assigns a new hook, so the one from the most recent call is the one the
            // index metadata uses.
            textIndexMetaData.removeWikiFunction = object : TextIndexMetaData.RemoveWikiFunction {
                override fun removeWiki(entity: Entity, fieldName: String, source: String): String {
                    // Only a stored Boolean true counts; a missing or null property gives false,
                    // and the builder is then set for non-markdown markup.
                    val usesMarkdown = entity.getProperty("usesMarkdown") == true
                    val markupBuilder = getMarkupRenderFactory().createBuilder().markdown(usesMarkdown)
                    // For the description field the markup is stripped from the whole issue entity
                    // rather than from the given source text; every other field is stripped from
                    // source alone.
                    return when (fieldName) {
                        "description" -> markupBuilder.removeMarkup(entity.toXd<XdIssue>())
                        else -> markupBuilder.removeMarkup(source)
                    }
                }
            }

            // These five issue fields are skipped when similarity is computed; the same calls
            // repeat with the same arguments on every getOrCreateSettings call.
            getTextIndexManager().setSimilarityIgnoredField("Issue", "issue id")
            getTextIndexManager().setSimilarityIgnoredField("Issue", "attachments")
            getTextIndexManager().setSimilarityIgnoredField("Issue", "comments")
            getTextIndexManager().setSimilarityIgnoredField("Issue", "fields")
            getTextIndexManager().setSimilarityIgnoredField("Issue", "work items")
        }
    }

    /**
     * Reverse of initTextIndexManager: reads the manager's current stemmer flags into the entity
     * and leaves the index untouched.
     */
    fun initSettings(settings: XdTextIndexSettings) {
        settings.stemRussian = getTextIndexManager().useRussianStemmer
        settings.stemGerman = getTextIndexManager().useGermanStemmer
        settings.stemFrench = getTextIndexManager().useFrenchStemmer
        settings.stemSpanish = getTextIndexManager().useSpanishStemmer
        settings.stemItalian = getTextIndexManager().useItalianStemmer
        settings.stemPortuguese = getTextIndexManager().usePortugueseStemmer
        settings.stemDutch = getTextIndexManager().useDutchStemmer
        settings.stemSwedish = getTextIndexManager().useSwedishStemmer
        settings.stemFinnish = getTextIndexManager().useFinnishStemmer
        settings.stemDanish = getTextIndexManager().useDanishStemmer
        settings.stemNorwegian = getTextIndexManager().useNorwegianStemmer
        settings.stemCzech = getTextIndexManager().useCzechStemmer
        settings.stemPolish = getTextIndexManager().usePolishStemmer
        settings.stemLatvian = getTextIndexManager().useLatvianStemmer
        settings.stemGreek = getTextIndexManager().useGreekStemmer
        settings.stemArabic = getTextIndexManager().useArabicStemmer
        settings.stemTurkish = getTextIndexManager().useTurkishStemmer
        settings.stemChinese = getTextIndexManager().useChineseStemmer
        settings.stemJapanese = getTextIndexManager().useJapaneseStemmer
        settings.stemKorean = getTextIndexManager().useKoreanStemmer
    }

    /**
     * The flags must be pushed before reindex() so that the rebuilt index is built with them.
     */
    fun initTextIndexManagerAndReindex(settings: XdTextIndexSettings) {
        initTextIndexManager(settings)
        getTextIndexManager().reindex()
    }

    /**
     * Copies all twenty stemmer flags from the entity into the manager; when a language is added,
     * this list and initSettings must both be updated.
     */
    private fun initTextIndexManager(settings: XdTextIndexSettings) {
        getTextIndexManager().useRussianStemmer = settings.stemRussian
        getTextIndexManager().useGermanStemmer = settings.stemGerman
        getTextIndexManager().useFrenchStemmer = settings.stemFrench
        getTextIndexManager().useSpanishStemmer = settings.stemSpanish
        getTextIndexManager().useItalianStemmer = settings.stemItalian
        getTextIndexManager().usePortugueseStemmer = settings.stemPortuguese
        getTextIndexManager().useDutchStemmer = settings.stemDutch
        getTextIndexManager().useSwedishStemmer = settings.stemSwedish
        getTextIndexManager().useFinnishStemmer = settings.stemFinnish
        getTextIndexManager().useDanishStemmer = settings.stemDanish
        getTextIndexManager().useNorwegianStemmer = settings.stemNorwegian
        getTextIndexManager().useCzechStemmer = settings.stemCzech
        getTextIndexManager().usePolishStemmer = settings.stemPolish
        getTextIndexManager().useLatvianStemmer = settings.stemLatvian
        getTextIndexManager().useGreekStemmer = settings.stemGreek
        getTextIndexManager().useTurkishStemmer = settings.stemTurkish
        getTextIndexManager().useArabicStemmer = settings.stemArabic
        getTextIndexManager().useChineseStemmer = settings.stemChinese
        getTextIndexManager().useJapaneseStemmer = settings.stemJapanese
        getTextIndexManager().useKoreanStemmer = settings.stemKorean
    }
}
