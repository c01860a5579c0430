/*
 * A property reference to removed on SingleValueActivityItem with a star-projected type argument,
 * so values are read as Any?.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.event.gaprest.impl.SingleValueActivityItem
import kotlin.reflect.KProperty1

val ActivityRestDocClosure1x13x2: KProperty1<SingleValueActivityItem<*>, Any?> = SingleValueActivityItem<*>::removed
