/*
 * Stores per-language stemming switches as a natural DNQ entity type in the legacy store; the
 * companion init flushes, then passes the current text index settings to the factory to set up the
 * index manager and reindex.
 */
package jetbrains.youtrack.textindex.settings

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.legacy.flush
import jetbrains.youtrack.textindex.textIndexSettingsFactory
import jetbrains.youtrack.textindex.api.textIndexSettings
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.xdBooleanProp

class XdTextIndexSettings(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdTextIndexSettings>("TextIndexSettings", LegacyStoreContainer) {
        /**
         * Flush comes first so pending entity changes are written before the factory initializes
         * the index manager and reindexes.
         */
        fun init() {
            flush()
            textIndexSettingsFactory.initTextIndexManagerAndReindex(textIndexSettings)
        }
    }

    /**
     * Each flag is a stored Boolean that reads false until set.
     */
    var stemRussian by xdBooleanProp()
    var stemGerman by xdBooleanProp()
    var stemFrench by xdBooleanProp()
    var stemSpanish by xdBooleanProp()
    var stemItalian by xdBooleanProp()
    var stemPortuguese by xdBooleanProp()
    var stemDutch by xdBooleanProp()
    var stemSwedish by xdBooleanProp()
    var stemFinnish by xdBooleanProp()
    var stemDanish by xdBooleanProp()
    var stemNorwegian by xdBooleanProp()
    var stemCzech by xdBooleanProp()
    var stemPolish by xdBooleanProp()
    var stemLatvian by xdBooleanProp()
    var stemGreek by xdBooleanProp()
    var stemTurkish by xdBooleanProp()
    var stemArabic by xdBooleanProp()
    var stemChinese by xdBooleanProp()
    var stemJapanese by xdBooleanProp()
    var stemKorean by xdBooleanProp()

    /**
     * DNQ runs this when a new entity is created, letting the factory set its initial values.
     */
    override fun constructor() {
        textIndexSettingsFactory.initSettings(this)
    }
}
