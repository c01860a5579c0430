// Stand-in written for this program: the property forms of the query checks, written from their callers.
@file:JvmName("QueryProperties")
package kotlinx.dnq.query

/** Whether the query selects no entity. */
val XdQuery<*>.isEmpty: Boolean get() = isEmpty()

/** Whether the query selects at least one entity. */
val XdQuery<*>.isNotEmpty: Boolean get() = isNotEmpty()
