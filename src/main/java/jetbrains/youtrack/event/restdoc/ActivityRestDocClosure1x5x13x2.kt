/*
 * Builds the type List<ActivityItem> at runtime through Kotlin reflection, with an invariant,
 * non-nullable type argument, creating a new KType on each call.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.event.gaprest.ActivityItem
import kotlin.reflect.KType
import kotlin.reflect.KTypeProjection
import kotlin.reflect.full.createType

internal object ActivityRestDocClosure1x5x13x2: () -> KType {
    override fun invoke(): KType = List::class.createType(
        listOf(
            KTypeProjection.invariant(ActivityItem::class.createType())
        )
    )
}
