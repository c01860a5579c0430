/*
 * Builds and caches aliases and a presentation for each predefined field from localized message
 * strings of the form "alias:flags|alias:flags". init loads the application locale after
 * injection, and updateAllFieldsToLocale rebuilds every entry for a new locale. A non-default
 * locale also gets default-locale aliases with suggestion turned off. defaultNames keeps the name
 * used as a field's uniqueId. Reads through getAliases or getPresentation throw for a field that
 * was never loaded.
 */
package jetbrains.youtrack.search.keyword.predefined

import java.util.Locale
import javax.annotation.PostConstruct
import jetbrains.charisma.keyword.BaseField
import jetbrains.charisma.keyword.IPredefinedFieldAliasesHolder
import jetbrains.youtrack.api.l10n.localizationService
import jetbrains.youtrack.api.parser.AliasFlag
import jetbrains.youtrack.api.parser.FieldAlias
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.core.l10n.ILocalizer
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.persistent.XdApplicationMetaData
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

@Service("predefinedFieldAliasesHolder")
@LocalScoped
open class PredefinedFieldAliasesHolder : IPredefinedFieldAliasesHolder {
    @Autowired
    lateinit var predefinedFields: List<PredefinedField>

    /**
     * Field to (aliases, presentation); replaced whole on every locale update.
     */
    private val data = HashMap<IField, Pair<Iterable<FieldAlias>, String>>()
    /**
     * Written by setFieldAliases only when no entry exists yet, but updateToLocale may overwrite
     * it beforehand with the default-locale presentation.
     */
    private val defaultNames = HashMap<IField, String>()

    @PostConstruct
    fun init() {
        updateAllFieldsToLocale(XdApplicationMetaData.locale)
    }

    /**
     * Fetch field aliases for predefined fields in the locale [to]
     * Locale affects both aliases and presentations
     */
    override fun updateAllFieldsToLocale(to: Locale) {
        predefinedFields.forEach{ updateToLocale(it, to) }
    }

    /**
     * Regenerate to/from hasmap for the field
     * Uses the first alias as a presentation if presentation is missing
     */
    protected fun setFieldAliases(field: IField, fieldAliases: Iterable<FieldAlias>) {
        // The first alias flagged as presentation wins; if none is flagged, the first alias is
        // used. An empty alias list makes first() throw NoSuchElementException.
        val presentationAlias = fieldAliases.find { it.isPresentation } ?: fieldAliases.first()

        val presentation = presentationAlias.alias
        if (!defaultNames.containsKey(field))
            defaultNames[field] = presentation
        data[field] = Pair(fieldAliases, presentation)

    }

    private fun updateToLocale(field: PredefinedField, locale: Locale) {
        var fieldAliases = getFieldAliasesInLocale(field, locale)
        // Localized aliases come first, so the presentation search in setFieldAliases picks the
        // localized one before any default one. Each parsed list numbers from 0, so merged lists
        // repeat indices.
        if (!localizationService.isDefaultLocale(locale)) {
            // Defaults aliases must be added too
            val fieldAliasesInDefaultLocale = getFieldAliasesInLocale(field, ILocalizer.DEFAULT_LOCALE, false)
            fieldAliases += fieldAliasesInDefaultLocale

            // Update default pres.
            fieldAliasesInDefaultLocale.find { it.isPresentation }?.alias?.let {
                defaultNames.put(field, it)
            }
        }

        setFieldAliases(field, fieldAliases)
    }

    override fun getFieldAliasesInLocale(field: IField, locale: Locale) = getFieldAliasesInLocale(field, locale, true)

    private fun getFieldAliasesInLocale(field: IField, locale: Locale, shouldSuggest: Boolean): Iterable<FieldAlias> {
        // Casts to PredefinedField, so any other IField throws ClassCastException. The message key
        // is the field's predefinedFieldId.
        val aliasesString = localizer.getMsgInLocale((field as PredefinedField).predefinedFieldId, locale)
        return parse(aliasesString, shouldSuggest)
    }

    internal fun getAliases(field: BaseField) = retrieveFieldData(field).first

    internal fun getPresentation(field: BaseField) = retrieveFieldData(field).second

    internal fun getDefaultPresentation(field: BaseField): String {
        // Falls back to the current presentation, which still throws if the field was never
        // loaded.
        return defaultNames[field] ?: getPresentation(field)
    }

    private fun retrieveFieldData(field: BaseField): Pair<Iterable<FieldAlias>, String> {
        return data[field] ?: throw RuntimeException("Could not find alias information for the field " + (field as PredefinedField).predefinedFieldId)
    }

    /**
     * Parse string representation of the field aliases
     */
    override fun parse(aliasesString: String): Iterable<FieldAlias> {
        return parse(aliasesString, true)
    }

    private fun parse(aliasesString: String, shouldSuggest: Boolean): Iterable<FieldAlias> {
        // aliases are separated by '|', each one has the form alias:flags
        val parts = aliasesString.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val aliases = ArrayList<FieldAlias>(parts.size)
        for (i in parts.indices) {
            // lastIndexOf lets an alias contain colons: "x:y:z" gives alias "x:y" and flags "z". A
            // part with no colon gives -1, and substring then throws.
            val sep = parts[i].lastIndexOf(':')
            val alias = parts[i].substring(0, sep)
            val flags = parts[i].substring(sep + 1)
            // i, the part's position in the string, is the alias index.
            aliases.add(FieldAlias(i, alias, shouldSuggest, *AliasFlag.decodeFromString(flags)))
        }
        return aliases
    }
}
