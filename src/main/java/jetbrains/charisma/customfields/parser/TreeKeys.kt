@file:JvmName("TreeKeys")

package jetbrains.charisma.customfields.parser

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.parser.api.PrefixIterableKey

/**
 * The prefix tree keys of the date and range values, looked up by bean name on every read.
 */
val openRangeTreeKey: OpenRangeTreeKey
    get() = ServiceLocator.getBean("openRangeTreeKey") as OpenRangeTreeKey

val datePeriodTreeKey: PrefixIterableKey<*>
    get() = ServiceLocator.getBean("datePeriodTreeKey") as PrefixIterableKey<*>

val dateTimeTreeKey: PrefixIterableKey<*>
    get() = ServiceLocator.getBean("dateTimeTreeKey") as PrefixIterableKey<*>

val relativeDateTreeKey: PrefixIterableKey<*>
    get() = ServiceLocator.getBean("relativeDateTreeKey") as PrefixIterableKey<*>

fun getEmptyCustomFieldTreeKey(): EmptyCustomFieldTreeKey = ServiceLocator.getBean("emptyCustomFieldTreeKey") as EmptyCustomFieldTreeKey
