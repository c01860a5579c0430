/*
 * Contract that lets a merge create, update or look up persistent entities for API items.
 */
package jetbrains.jetpass.dao.dnq.api

import jetbrains.jetpass.api.IdItem
import jetbrains.jetpass.dao.api.DAO
import kotlinx.dnq.XdEntity

interface JetPassUpdatable<I : IdItem, XD : XdEntity> : DAO<I> {
    fun createEntity(item: I): XD
    fun updateEntity(xd: XD, item: I)
    fun resolveOrNull(item: I): XD?
}
