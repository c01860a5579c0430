package jetbrains.jetpass.dao.dnq.api.event

import jetbrains.jetpass.api.event.LinkData
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.userManagement.persistence.event.change.EntityData
import jetbrains.jetpass.userManagement.persistence.event.change.IdEntityData

/**
 * Exposes one linked entity of a change; both values are computed on every read.
 */
internal class JetPassLinkData(private val data: EntityData, private val container: JetPassDAOContainer) : LinkData {
    // Id-carrying data is used as is; otherwise the id is resolved from the target entity.
    override val id: String? get() = if (data is IdEntityData) data.id else legacyTransactional { data.target?.let { container.convert(it) } }
    /**
     * Returned as stored, without entering a transaction.
     */
    override val presentation: String? get() = data.presentation
}
