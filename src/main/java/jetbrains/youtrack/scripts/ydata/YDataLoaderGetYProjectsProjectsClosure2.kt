package jetbrains.youtrack.scripts.ydata

import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.scripts.meta.YProject

// Describes a project; the bundles met on the way go into the shared map.
internal class YDataLoaderGetYProjectsProjectsClosure2(private val bundles: MutableMap<YBundleIndexKey, YBundleDescriptor>) : (XdProject) -> YProject {
    override fun invoke(project: XdProject): YProject = customFieldsAccessControl.loadProject(project, bundles)
}
