/*
 * Exposes the listeners registered on a DAO of id-keyed items.
 */
package jetbrains.jetpass.dao.remote.api

import jetbrains.jetpass.api.IdItem
import jetbrains.jetpass.dao.api.Listener

interface ObservableDAO<I : IdItem> {
    val listeners: List<Listener<I>>
}
