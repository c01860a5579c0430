/*
 * Carries an issue id with optional transaction data, a subtasks-only flag and the old project,
 * groups and users ids, each nullable.
 */
package jetbrains.youtrack.event.persistent

import jetbrains.charisma.persistent.ITransactionDto
import jetbrains.exodus.entitystore.EntityId

data class DirectDTO(
        override val issue: EntityId,
        val transactionDto: ITransactionDto?,
        val subtasksOnly: Boolean,
        val oldProject: EntityId?,
        val oldGroups: Iterable<EntityId>?,
        val oldUsers: Iterable<EntityId>?
) : IssueContainingDTO
