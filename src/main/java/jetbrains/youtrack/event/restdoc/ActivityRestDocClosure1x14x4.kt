/*
 * An unbound reference to the added member of SimpleValueActivityItem, for any type argument.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.event.gaprest.impl.SimpleValueActivityItem

val ActivityRestDocClosure1x14x4 = SimpleValueActivityItem<*>::added
