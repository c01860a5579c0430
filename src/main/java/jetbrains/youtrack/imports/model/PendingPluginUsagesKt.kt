@file:JvmName("PendingPluginUsagesKt")

package jetbrains.youtrack.imports.model

import java.util.Locale
import jetbrains.springframework.configuration.runtime.ServiceLocator

// The bean name is the class's simple name with a lower-case first letter
public val pendingPluginUsages: PendingPluginUsages get() = PendingPluginUsages::class.java.simpleName.let {
    // Example: "PendingPluginUsages" becomes bean "pendingPluginUsages"; the lookup runs on every
    // property read.
    ServiceLocator.getBean(it.take(1).toLowerCase(Locale.ROOT) + it.drop(1)) as PendingPluginUsages
}
