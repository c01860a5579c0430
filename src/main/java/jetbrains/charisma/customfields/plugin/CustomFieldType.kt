package jetbrains.charisma.customfields.plugin

import jetbrains.charisma.customfields.parser.CustomFieldInstaller
import jetbrains.charisma.customfields.persistence.XdAbstractCustomFieldPrototype
import jetbrains.charisma.customfields.persistence.XdCustomFieldDefaults
import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.persistence.XdProjectCustomField
import jetbrains.charisma.customfields.persistence.prototypes
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.customfields.FieldValueRenderer
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import kotlinx.dnq.query.asSequence

/**
 * A kind of custom field (string, date, enum, user, ...): how its values of type [T] are stored on
 * issues, parsed from text, shown, and found by the search. Each type is a Spring bean, named by
 * [name]; [CustomFieldTypesManager] collects them.
 *
 * [V] is the type of one value of a field that holds several.
 */
abstract class CustomFieldType<T, V : Any> {
    var name: String = ""

    /**
     * The message key of the type's name as shown to users.
     */
    var localizationId: String = ""

    open val isHidden: Boolean
        get() = false

    open val isMultiValue: Boolean
        get() = false

    open fun isBundleType(): Boolean = false

    val namePresentation: String
        get() = localizer.localizedMsg(localizationId)

    /**
     * The class of the field's values.
     */
    val valueClass: Class<*>
        @JvmName("valueClassOf") get() = getValueClass()

    abstract fun getValueClass(): Class<*>

    /**
     * The name of the value type for clients ("string", "text", "date", ...).
     */
    val valueType: String
        @JvmName("valueTypeOf") get() = getValueType()

    abstract fun getValueType(): String

    /**
     * What puts fields of this type into the search and takes them out again.
     */
    abstract fun createInstaller(): CustomFieldInstaller

    private val installer: CustomFieldInstaller by lazy { createInstaller() }

    /**
     * Makes every existing field of this type known to the search.
     */
    open fun install() {
        prototypes.asSequence().forEach {
            registerAssociation(it)
            installer.add(it)
        }
    }

    /**
     * Called when a new prototype of this type appears.
     */
    fun onPrototypeCreated(prototype: XdCustomFieldPrototype) {
        registerAssociation(prototype)
        installer.add(prototype)
    }

    fun onPrototypeRemoved(prototype: XdCustomFieldPrototype) {
        installer.remove(prototype)
        unregisterAssociation(prototype)
    }

    /**
     * The defaults of a new prototype of this type.
     */
    open fun createDefaults(): XdCustomFieldDefaults = XdCustomFieldDefaults.new()

    abstract fun createProjectCustomField(project: XdProject, prototype: XdCustomFieldPrototype): XdProjectCustomField

    /**
     * The project's field of the prototype; the field is attached to the project when it is not yet.
     */
    fun getProjectCustomField(project: XdProject, prototype: XdCustomFieldPrototype): XdProjectCustomField =
            prototype.findOrCreateProjectCustomField(project)

    fun findOrCreatePrototype(name: String): XdCustomFieldPrototype =
            XdCustomFieldPrototype.findPrototype(name, this) ?: XdCustomFieldPrototype.new(name, this)

    abstract fun getValueRenderer(nullValueText: String): FieldValueRenderer

    abstract fun getValue(issue: XdIssue, prototype: XdAbstractCustomFieldPrototype): T?

    /**
     * The field's values on the issue; a single-value field gives its value, if any.
     */
    open fun getValues(issue: XdIssue, prototype: XdAbstractCustomFieldPrototype): Iterable<Any?> =
            listOfNotNull(getValue(issue, prototype))

    abstract fun createValueFromString(value: String?): T?

    /**
     * Sets a value that was not checked against the type; a value of another class fails.
     */
    abstract fun setValueUnsafe(issue: XdIssue, prototype: XdAbstractCustomFieldPrototype, value: Any?)

    /**
     * Whether [setValueUnsafe] takes the value: it, or each value it holds, is of the value class.
     */
    open fun canSetValue(issue: XdIssue, prototype: XdAbstractCustomFieldPrototype, value: Any?): Boolean =
            (value as? Iterable<*>)?.all { it == null || getValueClass().isInstance(it) } ?: (value == null || getValueClass().isInstance(value))

    open fun setValuesUnsafe(issue: XdIssue, prototype: XdAbstractCustomFieldPrototype, values: Iterable<Any?>) {
        setValueUnsafe(issue, prototype, values.firstOrNull())
    }

    /**
     * Registers the storage of the field's values (e.g. a property of issues) with the store.
     */
    abstract fun registerAssociation(prototype: XdCustomFieldPrototype)

    abstract fun unregisterAssociation(prototype: XdCustomFieldPrototype)

    /**
     * Takes the type-specific defaults from request parameters; by default there are none.
     */
    open fun setDefaults(prototype: XdCustomFieldPrototype, params: Map<String, String>) {}

    /**
     * The type-specific defaults of the prototype by parameter name; by default there are none.
     */
    open fun getDefaults(prototype: XdCustomFieldPrototype): Map<String, String?> = emptyMap()

    /**
     * The search field of the prototype, or null when the search does not know it.
     */
    fun getFilterField(prototype: XdCustomFieldPrototype): IField? = categorizedFieldService.findCategorizedField(prototype)

    /**
     * The order in which values of a field that holds several are compared: stored values by their entities.
     */
    open fun compare(first: Any?, second: Any?): Int = when {
        first is Entity && second is Entity -> first.compareTo(second)
        else -> compareValues(first?.toString(), second?.toString())
    }

    fun sortValues(values: Iterable<Entity>): List<Any?> = values.sortedWith { a, b -> compare(a, b) }

    override fun toString(): String = name
}
