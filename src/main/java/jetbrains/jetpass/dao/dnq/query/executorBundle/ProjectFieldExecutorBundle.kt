package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.dao.dnq.query.value.QValue
import jetbrains.jetpass.userManagement.persistence.dnq.XdProject
import jetbrains.jetpass.userManagement.persistence.dnq.XdResource
import kotlinx.dnq.query.contains
import kotlinx.dnq.query.query
import org.springframework.stereotype.Component

/**
 * The query fields of the projects: by id, key and name, and `resource: <resource>` (the project that holds it), by
 * which the tracker reads a project it has made back.
 */
@Component
class ProjectFieldExecutorBundle : XdFieldExecutorBundle<XdProject>(XdProject) {
    init {
        primaryFields.addAll(listOf("name", "key"))
        identityFields.addAll(listOf("id", "key", "name"))

        sort(XdProject::key)
        sort(XdProject::name)

        queryUUID(XdProject, "Project")
        queryPropertyEquals(XdProject::key, QValue.projectKey, "Project with the given key")
        queryPropertyEquals(XdProject::name, QValue.projectName, "Project with the given name")
        query("resource", QValue.resource, "Project that holds the given resource") { resource: XdResource ->
            XdProject.all().query(XdProject::resources contains resource)
        }
    }
}
