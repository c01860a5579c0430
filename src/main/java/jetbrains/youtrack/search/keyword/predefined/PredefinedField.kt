/*
 * Represents one predefined search field whose aliases, display text and unique id are read from
 * the shared alias holder bean, while filtering and issue matching are handed to the
 * PredefinedFieldValue being queried. Parsers get its prefix-tree keys from getTreeKeys, which can
 * add keys from an extra provider. The holder must have loaded this field before aliases,
 * presentation or uniqueId are read, or those getters throw. Range queries return null, and
 * equality is by identity, so every instance is its own key in the holder's maps.
 */
package jetbrains.youtrack.search.keyword.predefined

import jetbrains.charisma.keyword.BaseField
import jetbrains.charisma.parser.filter.PredefinedFieldValue
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.parser.FieldAlias
import jetbrains.youtrack.api.parser.IFieldValue
import jetbrains.youtrack.api.parser.additionalTreeKeysProvider
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.parser.api.PrefixIterableKey
import kotlinx.dnq.query.XdQuery

open class PredefinedField(
        override var ordinal: Int,
        internal val predefinedFieldId: String,
        treeKey: Array<PrefixIterableKey<*>>,
        private var multivalue: Boolean = false,
        var visualFilterPosition: Int = -1,
        val sortable: Boolean = false,
        val isSecurityField: Boolean = false,
        val awesomeSugarKoefficient: Int = 0,
        val hasValues: Boolean = false,
        val order: Int = 0,
        val valuesLimit: Int = 0
) : BaseField() {

    /**
     * Takes tree keys as varargs and always passes -1 as visualFilterPosition, so that position
     * can only be changed later through the var.
     */
    constructor(ordinal: Int, predefinedFieldId: String, vararg treeKey: PrefixIterableKey<*>, multiValue: Boolean = false,
                sortable: Boolean = false, isSecurityField: Boolean = false, awesomeSugarKoefficient: Int = 0,
                hasValues: Boolean = false, order: Int = 0, valuesLimit: Int = 0) :
            this(ordinal, predefinedFieldId, arrayOf(*treeKey), multiValue, -1, sortable, isSecurityField,
                    awesomeSugarKoefficient, hasValues, order, valuesLimit)

    /**
     * Can be replaced after construction; getTreeKeys reads it at call time.
     */
    var treeKeys: Iterable<PrefixIterableKey<*>> = treeKey.asIterable()

    /**
     * Looked up from ServiceLocator on every access rather than cached.
     */
    val predefinedFieldAliasesHolder: PredefinedFieldAliasesHolder
        get() = ServiceLocator.getBean("predefinedFieldAliasesHolder") as PredefinedFieldAliasesHolder

    override val valueType: String? get() = null

    /**
     * With no applicationMetaData bean the provider is skipped. If the provider returns null, only
     * treeKeys is returned. Otherwise the extra keys are appended, so treeKeys [a] plus provided
     * [b] gives [a, b].
     */
    override fun getTreeKeys(ctx: IContext): Iterable<PrefixIterableKey<*>> {
        val treeKeysProvider =
                if (ServiceLocator.beanDefined("applicationMetaData")) additionalTreeKeysProvider else null
        return treeKeysProvider?.getTreeKeys(this, ctx)
                ?.let { treeKeys + it }
                ?: treeKeys
    }

    /**
     * All three values below throw RuntimeException if the holder has no entry for this field.
     */
    override val aliases: Iterable<FieldAlias>
        get() = predefinedFieldAliasesHolder.getAliases(this)

    override val presentation: String
        get() = predefinedFieldAliasesHolder.getPresentation(this)

    /**
     * Uses the holder's default name rather than the current presentation, so the id can differ
     * from what is displayed in a non-default locale.
     */
    override val uniqueId: String
        get() = predefinedFieldAliasesHolder.getDefaultPresentation(this)

    override val isPredefined get() = true

    override val isMultivalue get() = multivalue

    /**
     * Values of any other type are rejected. filter and matchesIssue below likewise return null
     * for them.
     */
    override fun acceptsFieldValue(context: IContext, activity: IContext.Activity, projects: Iterable<XdProject>, value: IFieldValue<*>): Boolean {
        return if (value is PredefinedFieldValue)
            value.acceptsPredefinedField(context, activity, projects, this)
        else
            false
    }

    override fun filter(value: IFieldValue<*>, context: IContext, me: XdUser): XdQuery<XdIssue>? {
        return if (value is PredefinedFieldValue)
            value.filter(this, context, me)
        else
            null
    }

    override fun matchesIssue(issue: XdIssue, value: IFieldValue<*>?, context: IContext, me: XdUser): Boolean? {
        return if (value is PredefinedFieldValue)
            value.matchesIssue(issue, this, context, me)
        else
            null
    }

    override fun getIssueRange(leftBound: IFieldValue<*>, rightBound: IFieldValue<*>, context: IContext, me: XdUser): XdQuery<XdIssue>?
            = null

    override fun matchesIssueRange(issue: XdIssue, leftBound: IFieldValue<*>, rightBound: IFieldValue<*>, context: IContext, me: XdUser): Boolean?
            = null

    /**
     * Identity equality and identityHashCode keep the holder's HashMaps keyed by instance, so two
     * fields with the same id stay separate.
     */
    override fun equals(other: Any?): Boolean {
        return this === other
    }

    override fun hashCode(): Int {
        return System.identityHashCode(this)
    }
}
