/*
 * Resolves the yDataLoader bean from ServiceLocator anew on every read of this property.
 */
package jetbrains.youtrack.scripts.gaprest

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.scripts.ydata.YDataLoader

val yDataLoader: YDataLoader
    get() = ServiceLocator.getBean("yDataLoader") as YDataLoader
