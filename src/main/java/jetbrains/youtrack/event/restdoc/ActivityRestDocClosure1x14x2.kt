/*
 * A property reference to removed on a star-projected SimpleValueActivityItem, so values are read
 * as Any?.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.event.gaprest.impl.SimpleValueActivityItem
import kotlin.reflect.KProperty1

val ActivityRestDocClosure1x14x2: KProperty1<SimpleValueActivityItem<*>, Any?> = SimpleValueActivityItem<*>::removed
