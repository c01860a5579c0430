/*
 * Fills in a missing author UUID or timestamp on each event from its parent event bundle.
 * RefactoringUtil.doUnitWithQuery is given the query that picks the events, the update to run on
 * each one, a progress message and the number 25,000.
 */
package jetbrains.jetpass.userManagement.persistence.migration

import jetbrains.jetpass.userManagement.persistence.dnq.event.XdEvent
import jetbrains.jetpass.userManagement.persistence.dnq.event.XdPersistentEventBundle
import kotlinx.dnq.query.and
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.matches
import kotlinx.dnq.query.not
import kotlinx.dnq.query.or
import kotlinx.dnq.query.query

class DenormalizeEventAuthorUUIDAndTimestamp : MigrationImpl() {
    override fun apply() {
        RefactoringUtil.doUnitWithQuery(
            {
                // Matches an event if either field is null while the parent bundle has that value
                // set. One matching clause is enough.
                XdEvent
                    .query(
                        ((XdEvent::_authorUUID eq null) and not(XdEvent::parent matches (XdPersistentEventBundle::author eq null)))
                                or ((XdEvent::timestamp eq null) and not(XdEvent::parent matches (XdPersistentEventBundle::timestamp eq null)))
                    )
                    .asSequence()
                    .asIterable()
            },
            {
                // An event may match only one clause, so each field is checked again here. A value
                // that is already set is never overwritten.
                if (it._authorUUID == null && it.parent.author != null) {
                    it._authorUUID = it.parent.author?.uuid
                }

                if (it.timestamp == null && it.parent.timestamp != null) {
                    it.timestamp = it.parent.timestamp
                }
            },
            "Processed %d events",
            25_000,
        )


    }
}
