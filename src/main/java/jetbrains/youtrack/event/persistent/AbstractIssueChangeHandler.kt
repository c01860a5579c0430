package jetbrains.youtrack.event.persistent

import kotlinx.dnq.XdEntity

/**
 * Records the changes of an issue or of a part of an issue (comment, attachment, work item...) as
 * events of the issue: real events for changes made in the tracker, imported ones for changes
 * brought in by an import.
 */
abstract class AbstractIssueChangeHandler<V : XdEntity> : AbstractChangeHandler<XdRealEvent, XdImportedEvent, V>() {

    /**
     * Built lazily so the factory receives a fully constructed handler as its owner.
     */
    override val realEventFactory: RealEventFactory<V> by lazy {
        RealEventFactory<V>(this)
    }

    override val importedEventFactory: ImportedEventFactory<V> by lazy {
        ImportedEventFactory<V>(this)
    }

    /**
     * All issue handlers record into the same event entity type, whatever the target type.
     */
    override val eventEntityType: String get() = XdIssueEvent.entityType
}
