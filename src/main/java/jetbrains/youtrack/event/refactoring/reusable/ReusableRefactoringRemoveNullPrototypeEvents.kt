/*
 * Deletes custom field events, both imported and regular, whose member name matches no existing
 * custom field prototype id. Prototype ids are gathered first, and both deletions then run inside
 * one store transaction that `doApply` opens.
 */
package jetbrains.youtrack.event.refactoring.reusable

import jetbrains.charisma.customfields.persistence.XdAbstractCustomFieldPrototype
import jetbrains.exodus.entitystore.StoreTransaction
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.core.persistent.persistentEntityStore
import kotlinx.dnq.query.asSequence
import mu.KLogging
import org.springframework.stereotype.Component

@Component
class ReusableRefactoringRemoveNullPrototypeEvents : ReusableEventRefactoring() {
    override val optionKey: String = "jetbrains.youtrack.event.refactoring.removeNullPrototypeEvents"

    companion object : KLogging() {
        const val MEMBER_NAME_PROPERTY = "memberName"
    }

    init {
        ordinal = 300
    }

    override fun doApply(): Boolean {
        // The id set is built once in its own transaction and shared by both deletions, so every
        // event is checked against the same snapshot.
        val prototypeIds = transactional { XdAbstractCustomFieldPrototype.all().asSequence().map { it.id }.toSet() }
        persistentEntityStore.executeInTransaction { txn ->
            txn.deleteNullPrototypeEvents(prototypeIds, "ImportedPersistentEvent")
            txn.deleteNullPrototypeEvents(prototypeIds, "PersistentEvent")
        }
        return true
    }

    // Deletes custom field events whose member name refers to a prototype that no longer exists
    private fun StoreTransaction.deleteNullPrototypeEvents(prototypeIds: Set<String>, eventEntityName: String) {
        var overallCount = 0
        var deletedCount = 0
        // Only events whose member name begins with the prefix are scanned; for example, 10 such
        // events with 3 unknown ids log "Removed 3 … out of 10".
        findStartingWith(eventEntityName, MEMBER_NAME_PROPERTY, "__CUSTOM_FIELD__").forEach { event ->
            val prototypeId = event.getProperty(MEMBER_NAME_PROPERTY)
            // The whole stored member name is looked up as a prototype id, so any value not in the
            // set causes deletion.
            if (!prototypeIds.contains(prototypeId)) {
                event.delete()
                deletedCount += 1
            }
            overallCount += 1
        }
        logger.info { "Removed $deletedCount null prototype ${eventEntityName}s out of $overallCount custom field ${eventEntityName}s" }
    }
}
