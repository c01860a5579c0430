/*
 * Fetches the typeConvertManager bean from ServiceLocator on every read; the result is not cached.
 */
package jetbrains.youtrack.rest.issue

import jetbrains.mps.webr.runtime.converter.TypeConvertManager
import jetbrains.springframework.configuration.runtime.ServiceLocator

val typeConvertManager: TypeConvertManager
    get() = ServiceLocator.getBean("typeConvertManager") as TypeConvertManager
