/*
 * Plugin-scope extension functions on the XdImportedEvent companion record history events for
 * imported data: add, remove, property and link events for any entity, plus issue custom field
 * changes. The generic functions reach the event factory through the target's own change handler,
 * while the issue field path uses the issue change handler bean. Issue field values are routed by
 * field kind: simple fields become property events, single-value fields become link events with
 * one entity per side, and multi-value fields go through a helper that cancels out values present
 * on both sides.
 */
package jetbrains.youtrack.imports.persistence

import jetbrains.charisma.customfields.persistence.XdProjectCustomField
import jetbrains.charisma.event.InMemoryEventType
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.teamsys.dnq.runtime.queries.QueryOperations
import jetbrains.youtrack.core.annotations.ApiMethod
import jetbrains.youtrack.core.annotations.ApiScope
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.event.persistent.XdImportedEvent
import jetbrains.youtrack.event.persistent.changeHandler
import jetbrains.youtrack.event.persistent.handler.IssueChangeHandler
import kotlinx.dnq.XdEntity

@ApiMethod(ApiScope.PLUGIN)
fun XdImportedEvent.Companion.createAddEvent(target: XdEntity, author: XdUser, timestamp: Long) {
    target.changeHandler().importedEventFactory.newEvent(target, author, InMemoryEventType.ADD, timestamp, null, null, null)
}

@ApiMethod(ApiScope.PLUGIN)
fun XdImportedEvent.Companion.createRemoveEvent(target: XdEntity, author: XdUser, timestamp: Long) {
    target.changeHandler().importedEventFactory.newEvent(target, author, InMemoryEventType.REMOVE, timestamp, null, null, null)
}

@ApiMethod(ApiScope.PLUGIN)
fun XdImportedEvent.Companion.createPropEvent(target: XdEntity, author: XdUser, timestamp: Long, memberName: String, oldData: Comparable<*>?, newData: Comparable<*>?) {
    target.changeHandler().importedEventFactory.newPropEvent(target, author, memberName, oldData, newData, timestamp, null, null)
}

@ApiMethod(ApiScope.PLUGIN)
fun XdImportedEvent.Companion.createLinkEvent(target: XdEntity, author: XdUser, timestamp: Long, memberName: String, added: Sequence<XdEntity>?, removed: Sequence<XdEntity>?) {
    val addedEntities = added?.map { it.entity }?.asIterable()
    val removedEntities = removed?.map { it.entity }?.asIterable()
    // The factory takes removed entities before added ones, the reverse of this function's
    // parameters; a null sequence stays null rather than becoming empty.
    target.changeHandler().importedEventFactory.newLinkEvent(target, author, memberName, removedEntities, addedEntities, timestamp, null, null)
}

/**
 * Looked up from the service locator on every access, with no caching.
 */
private val issueChangeHandler: IssueChangeHandler
    get() = ServiceLocator.getBean("issueChangeHandler") as IssueChangeHandler

@ApiMethod(ApiScope.PLUGIN)
fun XdImportedEvent.Companion.createIssueFieldEvent(issue: XdIssue, author: XdUser, timestamp: Long, field: XdProjectCustomField, oldData: Any?, newData: Any?) {
    val memberName = field.prototype.id
    if (field.isSimple) {
        val oldValue = oldData as Comparable<*>?
        val newValue = newData as Comparable<*>?
        issueChangeHandler.importedEventFactory.newPropEvent(issue, author, memberName, oldValue, newValue, timestamp, null, null)
    } else {
        // Strings are parsed through the field's createValueFromString; any other non-null value
        // must already be an XdEntity or the cast throws.
        fun converter(id: Any?): XdEntity? = if (id is String) fromStringNullSafe(field, id) as XdEntity else id as XdEntity?

        if (field.isMulti) {
            newIssueFieldEvent(issue, author, timestamp, memberName, oldData as Iterable<Any?>?, newData as Iterable<Any?>?,
                    ::converter)
        } else {
            // Each side is wrapped as a single-element iterable of the underlying entity.
            val removedEntities = QueryOperations.singleton(converter(oldData)?.entity)
            val addedEntities = QueryOperations.singleton(converter(newData)?.entity)
            issueChangeHandler.importedEventFactory.newLinkEvent(issue, author, memberName, removedEntities, addedEntities, timestamp, null, null)
        }
    }
}

private fun fromStringNullSafe(field: XdProjectCustomField, value: String?) = value?.let { field.createValueFromString(it) }

private fun newIssueFieldEvent(issue: XdIssue, author: XdUser, timestamp: Long, memberName: String,
                               oldData: Iterable<Any?>?,
                               newData: Iterable<Any?>?,
                               converter: (id: Any?) -> XdEntity?) {
    // mapNotNull drops values the converter turns into null, so null items never reach the event.
    val removedEntities = oldData?.mapNotNull(converter)
    val addedEntities = newData?.mapNotNull(converter)

    val removed = removedEntities?.map { it.entity }?.toMutableSet()
    val added = addedEntities?.map { it.entity }?.toMutableSet()
    // values present in both old and new data are dropped from both sides
    val originalRemoved = removed?.toSet()
    added?.apply {
        removed?.removeAll(this)
    }
    originalRemoved?.apply {
        added?.removeAll(this)
    }
    // Removed entities are again passed before added ones.
    issueChangeHandler.importedEventFactory.newLinkEvent(issue, author, memberName, removed, added, timestamp, null, null)
}
