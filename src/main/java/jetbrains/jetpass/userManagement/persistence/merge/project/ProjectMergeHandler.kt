/*
 * One step of folding a removed project into the staying project.
 */
package jetbrains.jetpass.userManagement.persistence.merge.project

import jetbrains.jetpass.userManagement.persistence.dnq.XdProject

interface ProjectMergeHandler {
    fun merge(removed: XdProject, staying: XdProject)
}
