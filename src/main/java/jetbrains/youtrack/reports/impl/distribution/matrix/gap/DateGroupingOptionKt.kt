/*
 * Builds a property delegate that stores a DateGroupingOption on a report as a to-one link named
 * linkName. A read follows the link from the report's entity, wraps the target as an
 * XdDateGroupingOption and maps it back through fromEntity. A write links the entity behind the
 * value's enumConst, so both paths go through the same enum-to-entity mapping.
 */
@file:JvmName("DateGroupingOptionKt")

package jetbrains.youtrack.reports.impl.distribution.matrix.gap

import com.jetbrains.teamsys.dnq.association.DirectedAssociationSemantics

import jetbrains.gap.resource.metadata.LinkDelegate
import jetbrains.gap.resource.metadata.LinkMetaData
import jetbrains.youtrack.core.persistent.XdDateGroupingOption
import jetbrains.youtrack.reports.impl.gap.Report

import kotlin.reflect.KProperty

import kotlinx.dnq.toXd

fun <Type : Report<*>> Type.dateGroupingOptionDelegate(linkName: String): LinkDelegate<Type, DateGroupingOption?> {
    val data = LinkMetaData<Type, DateGroupingOption?>(linkName)
    return object : LinkDelegate<Type, DateGroupingOption?>(data) {
        override fun getValue(thisRef: Type, property: KProperty<*>): DateGroupingOption? {
            val link = thisRef.entity.getLink(name(property))
            // A missing link gives null here, so the getter returns null too.
            val enumEntity: XdDateGroupingOption? = link?.toXd()
            return enumEntity?.let { DateGroupingOption.fromEntity(it) }
        }

        override fun setValue(thisRef: Type, property: KProperty<*>, value: DateGroupingOption?) {
            val entity = thisRef.entity
            // A null value passes null as the link target, which clears the link.
            DirectedAssociationSemantics.setToOne(entity, name(property), value?.enumConst?.entity)
        }

    }
}
