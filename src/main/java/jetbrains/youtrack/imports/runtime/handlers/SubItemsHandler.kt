package jetbrains.youtrack.imports.runtime.handlers

import jetbrains.youtrack.core.persistent.XdProjectDocument
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.imports.api.SubItem
import jetbrains.youtrack.imports.api.User
import jetbrains.youtrack.imports.api.UserGroup
import jetbrains.youtrack.imports.misc.createException
import jetbrains.youtrack.imports.runtime.TimeInterval
import jetbrains.youtrack.imports.runtime.id as optionalId
import jetbrains.youtrack.scripts.persistent.getProperty
import jetbrains.youtrack.scripts.persistent.toIterable
import kotlinx.dnq.XdEntity
import org.graalvm.polyglot.Value

/**
 * Handles a field whose values are items of their own inside a document (attachments and the
 * like): each value outside the imported time interval is skipped, each other value is bound to
 * an entity of type X of the document.
 */
abstract class SubItemsHandler<T : SubItem, X : XdEntity>(fieldId: String) : FieldHandler<T>(fieldId) {
    var values: List<T> = emptyList()
        protected set

    override fun processValues(values: Iterable<T>, project: XdProject) {
        this.values = values.toList()
    }

    /**
     * Finds or creates the entity of the [value] in the [document] and sets it from the value.
     */
    abstract fun setValueToDocument(fieldHr: String, document: XdProjectDocument, value: T): X

    override fun setValuesToDocument(fieldHr: String, document: XdProjectDocument) {
        values.filter { !TimeInterval.fallsOut(it) }.forEach { setValueToDocument("$fieldHr[${it.id}]", document, it) }
    }

    /**
     * The author and the last updater of an item are users of the import.
     */
    override fun extractUsers(value: T): Iterable<User> = listOf(value.author, value.updatedBy)

    private fun required(path: String): Nothing = throw createException(null, "JsClientAdapter.{0}_is_null_or_undefined", path)

    private fun Value.member(name: String): Value? = getMember(name)?.takeIf { !it.isNull }

    protected fun Value.id(path: String): String = optionalId(path) ?: required("$path.id")

    protected fun Value.author(path: String): User = member("author")?.let { transformRequiredUser(it, "$path.author") } ?: required("$path.author")

    protected fun Value.created(path: String): Long =
            getProperty("$path.created", "number", Number::class.java)?.toLong() ?: required("$path.created")

    protected fun Value.updatedBy(path: String): User? = transformOptionalUser(member("updatedBy"), "$path.updatedBy")

    protected fun Value.updated(path: String): Long? = getProperty("$path.updated", "number", Number::class.java)?.toLong()

    protected fun Value.visibleToUsers(path: String): Iterable<User>? =
            member("visibleToUsers")?.toIterable()?.map { transformRequiredUser(it, "$path.visibleToUsers") }

    protected fun Value.visibleToGroups(path: String): Iterable<UserGroup>? =
            member("visibleToGroups")?.toIterable()?.mapNotNull { transformOptionalGroup(it, "$path.visibleToGroups") }
}
