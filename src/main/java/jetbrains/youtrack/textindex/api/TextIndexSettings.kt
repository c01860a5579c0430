/*
 * REST entity for full-text index settings. It exposes per-language stemming switches, which are
 * stored as boolean properties on the persistent settings entity, and indexing state read from the
 * text index manager. updateFrom applies a client's changes. Language switches are written only
 * when they differ from the stored value, and suspend or resume is called only when the state
 * actually changes. A true indexingInProgress calls XdTextIndexSettings.init(). Reading needs
 * ADMIN_READ_APP and updating needs ADMIN_UPDATE_APP.
 */
package jetbrains.youtrack.textindex.api

import com.fasterxml.jackson.annotation.JsonIgnore
import com.jetbrains.teamsys.dnq.association.PrimitiveAssociationSemantics
import jetbrains.charisma.main.entityDelegate
import jetbrains.charisma.persistent.textIndexManager
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.gap.resource.Entity
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.textindex.settings.XdTextIndexSettings

open class TextIndexSettings : DatabaseEntity() {

    companion object {
        /**
         * Maps each language's display name, which is used as the TextIndexLanguage id, to the
         * name of the boolean entity property that switches its stemming.
         */
        val languagesMapping: Map<String, String> = mapOf(
                "English" to "stemEnglish",
                "Français" to "stemFrench",
                "Italiano" to "stemItalian",
                "Русский" to "stemRussian",
                "Nederlands" to "stemDutch",
                "Svenska" to "stemSwedish",
                "Norsk" to "stemNorwegian",
                "Ελληνικά" to "stemGreek",
                "Türkçe" to "stemTurkish",
                "Deutsch" to "stemGerman",
                "Español" to "stemSpanish",
                "Português" to "stemPortuguese",
                "Čeština" to "stemCzech",
                "Polski" to "stemPolish",
                "Dansk" to "stemDanish",
                "Suomi" to "stemFinnish",
                "Latviešu" to "stemLatvian",
                "العربية" to "stemArabic",
                "中文" to "stemChinese",
                "日本語" to "stemJapanese",
                "한국어" to "stemKorean"
        )
    }

    override val xdEntity: XdTextIndexSettings by entityDelegate()

    val languages: Collection<TextIndexLanguage>
        get() = textIndexLanguages

    val suspended: Boolean
        get() = textIndexManager.suspended

    val documentsToIndex: Int
        get() = textIndexManager.pendingDocs()

    /**
     * True while any document is pending. When a client sends true for this field, updateFrom
     * treats it as the trigger for XdTextIndexSettings.init().
     */
    val indexingInProgress: Boolean
        get() = textIndexManager.pendingDocs() != 0

    override fun updateFrom(that: Entity) {
        if (that.provides(TextIndexSettings::languages)) {
            (that as TextIndexSettings).languages.filter { it.id != "English" }.forEach {
                // Ids not in languagesMapping are ignored. English was dropped by the filter
                // above, so its stemming cannot be switched off through this path.
                val mapping = languagesMapping[it.id]
                // Compares with the stored value so that the property is written only when the
                // requested state differs.
                if (mapping != null && PrimitiveAssociationSemantics.get(entity, mapping, Boolean::class.javaObjectType, null) != it.active) {
                    PrimitiveAssociationSemantics.set(entity, mapping, it.active, Boolean::class.javaObjectType)
                }
            }
        }

        if (that.provides(TextIndexSettings::suspended)) {
            val suspend = (that as TextIndexSettings).suspended
            if (textIndexManager.suspended != suspend) {
                if (suspend) {
                    textIndexManager.suspendIndexing()
                }
                else {
                    textIndexManager.resumeIndexing()
                }
            }
        }

        // indexingInProgress is derived from pending documents, so a false value is ignored here;
        // only true leads to init().
        if (that.provides(TextIndexSettings::indexingInProgress)) {
            val indexAll = (that as TextIndexSettings).indexingInProgress
            if (indexAll) {
                XdTextIndexSettings.init()
            }
        }
    }

    override fun canAccess() = xdLoggedInUser.hasPermission(Permission.ADMIN_READ_APP)
    override fun canUpdate() = xdLoggedInUser.hasPermission(Permission.ADMIN_UPDATE_APP)

    @get:JsonIgnore
    val textIndexLanguages: Collection<TextIndexLanguage>
        get() {
            return languagesMapping.map {
                // English stemming is always on and cannot be switched off
                val disabled = "English" == it.key
                // Absent stored values come back null and are shown as inactive below. English is
                // reported active without reading its property.
                val active: Boolean? = if (disabled) true else PrimitiveAssociationSemantics.get(entity, it.value, Boolean::class.javaObjectType, null)

                TextIndexLanguage().apply {
                    id = it.key
                    this.disabled = disabled
                    this.active = active ?: false
                }
            }
        }
}
