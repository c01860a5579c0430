@file:JvmName("VcsChangesServiceKt")

package jetbrains.youtrack.integration.service.vcs

import java.util.Locale
import jetbrains.springframework.configuration.runtime.ServiceLocator

// Bean name is the simple class name with a lowercase first letter
val vcsChangesService: VcsChangesService
    get() = ServiceLocator.getBean(VcsChangesService::class.java.simpleName.take(1).toLowerCase(Locale.ROOT) + VcsChangesService::class.java.simpleName.drop(1)) as VcsChangesService
