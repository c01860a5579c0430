/*
 * Configures how the generic XdFieldExecutorBundle base handles XdResource entities: which fields
 * count as primary or identity fields, which sort keys exist, and which named query filters exist.
 * All of it runs once in the init block when Spring constructs the component, by filling
 * base-class collections and calling base-class registration helpers.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.exodus.query.PropertyEqual
import jetbrains.jetpass.dao.dnq.query.value.QValue
import jetbrains.jetpass.userManagement.persistence.dnq.XdProject
import jetbrains.jetpass.userManagement.persistence.dnq.XdResource
import jetbrains.jetpass.userManagement.persistence.dnq.XdService
import kotlinx.dnq.query.query
import org.springframework.stereotype.Component

@Component
class ResourceFieldExecutorBundle : XdFieldExecutorBundle<XdResource>(XdResource) {
    init {
        primaryFields.addAll(listOf(
            XdResource::name.name,
            XdResource::type.name
        ))

        // The name field is also listed here, so it counts as both a primary and an identity
        // field.
        identityFields.addAll(listOf(
            XdResource::id.name,
            XdResource::key.name,
            XdResource::name.name
        ))

        sort(XdResource::key)
        sort(XdResource::name)
        sort(XdResource::type)
        // Linked entities are ordered by their own name field rather than by the link itself.
        sort(XdResource::service, XdService::name)
        sort(XdResource::project, XdProject::name)

        queryUUID(XdResource, "Resource")
        queryPropertyEquals(
            XdResource::key,
            QValue.resourceKey,
            "Resources with the given key"
        )
        queryPropertyEquals(
            XdResource::name,
            QValue.resourceName,
            "Resources with the given name"
        )
        queryPropertyEquals(
            XdResource::type,
            QValue.resourceType,
            "Resources of the given type"
        )

        queryHasProperty(
            XdResource::type,
            "Resources with some type"
        )

        query(
            "homeUrl",
            QValue.value,
            "Resource with the given home URL"
        ) {
            // Unlike the typed helpers, this matches the raw property string "homeUrl" against
            // every resource, so the string must equal the stored property name.
            XdResource.all().query(PropertyEqual("homeUrl", it))
        }

        queryHasProperty(
            XdResource::homeUrl,
            "Resources with some homeURL"
        )

        queryLinkEquals(
            XdResource::service,
            QValue.service,
            "Resources provided by the given service"
        )
        queryLinkEquals(
            XdResource::project,
            QValue.project,
            "Resources in the given project"
        )
    }
}
