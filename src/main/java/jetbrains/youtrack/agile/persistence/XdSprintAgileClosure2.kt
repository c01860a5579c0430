/*
 * Reflects the read-only `sprints` query of XdAgile: get casts its receiver to XdAgile and returns
 * that query.
 */
package jetbrains.youtrack.agile.persistence

import kotlin.jvm.internal.PropertyReference1Impl

internal object XdSprintAgileClosure2 : PropertyReference1Impl(
    XdAgile::class.java,
    "sprints",
    "getSprints()Lkotlinx/dnq/query/XdMutableQuery;",
    0
) {
    override fun get(receiver: Any?): Any? {
        return (receiver as XdAgile).sprints
    }
}
