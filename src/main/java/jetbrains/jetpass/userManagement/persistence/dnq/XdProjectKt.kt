/*
 * Declares a package-internal ProjectMergeHandlers property whose value is supplied by the bean()
 * delegate.
 */
@file:JvmName("XdProjectKt")

package jetbrains.jetpass.userManagement.persistence.dnq

import jetbrains.jetpass.spring.bean
import jetbrains.jetpass.userManagement.persistence.merge.project.ProjectMergeHandlers

internal val projectMergeHandlers: ProjectMergeHandlers by bean()
