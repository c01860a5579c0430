/*
 * Gives code outside Spring access to both tree keys by looking up the beans by name on every
 * access. These names must match Spring's default bean names.
 */
@file:JvmName("SprintTreeKeyKt")

package jetbrains.youtrack.agile.persistence.parser

import jetbrains.springframework.configuration.runtime.ServiceLocator

val sprintTreeKey: SprintTreeKey
    get() = ServiceLocator.getBean("sprintTreeKey") as SprintTreeKey

val sprintGroupTreeKey: SprintGroupTreeKey
    get() = ServiceLocator.getBean("sprintGroupTreeKey") as SprintGroupTreeKey
