// Stand-in written for this program: "the link holds this entity" as a query condition, written from its callers.
package kotlinx.dnq.query

import jetbrains.exodus.query.NodeBase
import kotlinx.dnq.XdEntity
import kotlin.reflect.KProperty1

/** "The link holds this entity" in call form: `contains(XdRole::permissions, permission)`. */
@JvmName("linkContains")
fun <R : XdEntity, T : XdEntity> contains(property: KProperty1<R, XdQuery<T>>, entity: T): NodeBase = property contains entity
