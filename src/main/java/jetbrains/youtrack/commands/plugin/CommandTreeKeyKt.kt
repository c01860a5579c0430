/*
 * Lets code outside Spring injection reach the CommandTreeKey by fetching the "commandTreeKey"
 * bean from ServiceLocator on every read; the cast throws if that bean has another type.
 */
@file:JvmName("CommandTreeKeyKt")

package jetbrains.youtrack.commands.plugin

import jetbrains.springframework.configuration.runtime.ServiceLocator

val commandTreeKey: CommandTreeKey
    get() {
        val bean = ServiceLocator.getBean("commandTreeKey")
        return bean as CommandTreeKey
    }
