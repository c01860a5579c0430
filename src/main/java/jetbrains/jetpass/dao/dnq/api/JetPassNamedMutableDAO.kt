/*
 * Adds name lookup to mutable DAOs: subclasses supply a query node for a name, getByName runs it
 * against the entity type in a legacy transaction and returns a Sequence, and getFirstByName reads
 * its first element. Security messages also get the entity's name.
 */
package jetbrains.jetpass.dao.dnq.api

import jetbrains.exodus.query.NodeBase
import jetbrains.jetpass.api.NamedItem
import jetbrains.jetpass.dao.api.NamedDAO
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.sequence.Sequence
import jetbrains.jetpass.userManagement.persistence.dnq.XdUUIDObject
import kotlinx.dnq.query.query

abstract class JetPassNamedMutableDAO<T : NamedItem, XD : XdUUIDObject>(
        container: JetPassDAOContainer
) : JetPassMutableDAO<T, XD>(container), NamedDAO<T> {
    override val keyFields = listOf(
        asKeyField(NamedItem::getId),
        asKeyField(NamedItem::name)
    )

    override fun getByName(name: String): Sequence<T> = legacyTransactional {
        entityType.query(nameFilter(name)).toSequence(this)
    }

    /**
     * The sequence is built in one transaction by getByName, and its first element is then read in
     * a second, separate transaction.
     */
    override fun getFirstByName(name: String): T? = getByName(name).let { seq ->
        legacyTransactional { seq.firstOrNull() }
    }

    protected abstract fun nameFilter(name: String): NodeBase

    override fun appendSecurityExceptionEntityPresentation(xd: XD, builder: StringBuilder) {
        super.appendSecurityExceptionEntityPresentation(xd, builder)
        // If the wrapped entity has no name, nothing is appended.
        wrapEntity(xd).name?.let { name ->
            builder.append("named \"").append(name).append("\" ")
        }
    }
}
