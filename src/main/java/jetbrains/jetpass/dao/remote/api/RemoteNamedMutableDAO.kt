/*
 * Adds lookup by name to a remote mutable DAO by filtering all items for an exact name match,
 * taking the first match for single lookups.
 */
package jetbrains.jetpass.dao.remote.api

import jetbrains.jetpass.api.NamedItem
import jetbrains.jetpass.client.BaseField
import jetbrains.jetpass.client.FieldPartial
import jetbrains.jetpass.dao.api.NamedDAO
import jetbrains.jetpass.sequence.Sequence

abstract class RemoteNamedMutableDAO<I : NamedItem, J : I, F : BaseField>(minimalPartial: FieldPartial<F>) : RemoteMutableDAO<I, J, F>(minimalPartial), NamedDAO<I> {

    /**
     * Kotlin string equality is used, so matching is exact and case-sensitive.
     */
    override fun getByName(name: String): Sequence<I> = allItems.filter { name == it.name }

    override fun getFirstByName(name: String): I? = getByName(name).first()
}
