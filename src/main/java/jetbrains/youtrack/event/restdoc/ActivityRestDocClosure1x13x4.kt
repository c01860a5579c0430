/*
 * A property reference to added on a star-projected SingleValueActivityItem, so values are read as
 * Any?.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.event.gaprest.impl.SingleValueActivityItem
import kotlin.reflect.KProperty1

val ActivityRestDocClosure1x13x4: KProperty1<SingleValueActivityItem<*>, Any?> = SingleValueActivityItem<*>::added
