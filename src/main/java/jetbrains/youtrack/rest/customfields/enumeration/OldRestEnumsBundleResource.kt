package jetbrains.youtrack.rest.customfields.enumeration

import javax.ws.rs.Consumes
import javax.ws.rs.DELETE
import javax.ws.rs.GET
import javax.ws.rs.POST
import javax.ws.rs.PUT
import javax.ws.rs.Path
import javax.ws.rs.PathParam
import javax.ws.rs.Produces
import javax.ws.rs.QueryParam
import javax.ws.rs.core.MediaType
import javax.ws.rs.core.Response

import jetbrains.charisma.customfields.persistence.fields.XdEnumField
import jetbrains.charisma.customfields.persistence.fields.XdEnumFieldsBundle
import jetbrains.mps.webr.rpc.rest.filter.runtime.Transactional
import jetbrains.mps.webr.rpc.rest.provider.exception.BadRequestException
import jetbrains.mps.webr.rpc.rest.runtime.Resource
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.rest.assertExist
import jetbrains.youtrack.rest.created
import jetbrains.youtrack.rest.customfields.assertBundleIsReadAccessible
import jetbrains.youtrack.rest.customfields.assertHasAdminOrCreateProjectPermission
import jetbrains.youtrack.rest.customfields.oldRestBundleService
import jetbrains.youtrack.rest.deleted
import jetbrains.youtrack.rest.isRequired
import jetbrains.youtrack.rest.security.IsLoggedInSecurityConstraint
import jetbrains.youtrack.rest.updated
import jetbrains.youtrack.persistent.isAccessible

import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.firstOrNull

import webr.framework.url.UrlUtil
import webr.framework.url.UrlUtil.Url

@Path("/admin/customfield/bundle")
@Produces("application/xml;charset=UTF-8", "application/json;charset=UTF-8")
@Transactional
class OldRestEnumsBundleResource : Resource {
    /**
     * Returns all enum field bundles accessible to the current user.
     *
     * Sample response:
     * ```
     * <list>
     *   <enumFieldBundleRef name="Sprint velocity" url="/admin/customfield/bundle/Sprint velocity"</enumFieldBundleRef>
     * </list>
     * ```
     *
     * @responds 200
     * @responds 401 user is not authorized
     *
     */
    @GET
    fun get(): List<EnumFieldBundleRef> {
        IsLoggedInSecurityConstraint.check()
        return XdEnumFieldsBundle.all().asSequence()
                .filter { it.isAccessible(Operation.READ) }
                .map { EnumFieldBundleRef(it) }
                .toList()
    }

    /**
     * Returns `enumField` bundle by its name.
     *
     * Sample response:
     * ```
     * <enumFieldBundle name="Sprint velocity">
     *   <value name="fast" description="It is the fastest point of the projects" setGreen="true" setRed="false"/>
     *   <value name="slow" description="It is the slowest point of the projects" setGreen="false" setRed="true"/>
     * </enumFieldBundle>
     * ```
     *
     * @param bundleName name of `enumField` bundle
     *
     * @responds 200
     * @responds 401 user is not authorized
     * @responds 403 user has no rights for viewing the bundle
     * @responds 404 bundle with given name not found
     *
     */
    @GET
    @Path("/{bundleName}")
    fun getBundleName(@PathParam("bundleName") bundleName: String): EnumFieldBundleBean {
        IsLoggedInSecurityConstraint.check()
        assertBundleIsReadAccessible(bundleName)
        return EnumFieldBundleBean(getBundle(bundleName, true))
    }

    /**
     * Creates an enum field bundle with given name and fields.
     * Does not check whether fields are duplicated.
     *
     * Import data example:
     * ```
     * <enumFieldBundle name="Fibonacci">
     *   <value name="eight" description="It is the eights point of the projects" colorIndex="3"/>
     *   <value name="five" description="It is the fifth point of the projects" colorIndex="2"/>
     * </enumFieldBundle>
     * ```
     *
     * @responds 201
     * @responds 401 user is not authorized
     * @responds 403 user has no rights to import bundles
     * @responds 409 bundle with the given name already exists
     *
     * @return URL for an uploaded enum bundle
     *
     * @request EnumFieldBundleBean
     *
     */
    @PUT
    @Consumes(MediaType.APPLICATION_XML)
    fun put(bundle: EnumFieldBundleBean): Response {
        IsLoggedInSecurityConstraint.check()
        assertHasAdminOrCreateProjectPermission()
        val bundleName = bundle.name!!
        // check duplicates
        getBundle(bundleName, false)
        val enumBundle: XdEnumFieldsBundle = XdEnumFieldsBundle.new {
            name = bundleName
        }
        bundle.value?.forEachIndexed { index, buildBean ->
            XdEnumField.new {
                name = buildBean.value!!
                this.bundle = enumBundle
                description = buildBean.description
                colorIndex = buildBean.colorIndex ?: 0
                ordinal = index
            }
        }
        return created(oldRestBundleService.urlOf(enumBundle))
    }

    /**
     * Updates the name of an enum bundle defined by `bundleName` parameter.
     *
     * @param bundleName name of bundle that is to be updated
     * @param newName name of bundle
     *
     * @responds 200
     * @responds 401 user is not authorized
     * @responds 403 user has no rights to update bundle
     * @responds 404 attempt to update bundle that does not exist
     * @responds 409 `newName` is already used by another bundle
     *
     * @return updated bundle URL
     *
     */
    @POST
    @Path("/{bundleName}")
    fun postBundleName(@PathParam("bundleName") bundleName: String, @QueryParam("newName") newName: String?): Response {
        IsLoggedInSecurityConstraint.check()
        assertHasAdminOrCreateProjectPermission()
        val bundle = getBundle(bundleName, true)!!
        isRequired("newName", newName)
        val oldName = bundle.name
        if (newName != oldName) {
            getBundle(newName!!, false)
            bundle.name = newName
        }
        return updated(oldRestBundleService.urlOf(bundle), oldName, newName)
    }

    /**
     * Deletes enum field bundle with given name.
     *
     * @responds 200 bundle removed
     * @responds 401 user is not authorized
     * @responds 403 user has no rights delete this bundle
     * @responds 404 bundle with given name is not found
     *
     */
    @DELETE
    @Path("/{bundleName}")
    fun deleteBundleName(@PathParam("bundleName") bundleName: String): Response {
        IsLoggedInSecurityConstraint.check()
        assertHasAdminOrCreateProjectPermission()
        return deleted(getBundle(bundleName, true))
    }

    /**
     * Returns `enumField` by `bundleName` and `fieldValue`.
     *
     * Sample response:
     * ```
     * <value name="fast" description="It is the fastest point of the projects" setGreen="true" setRed="false"/>
     * ```
     *
     * @param bundleName name of bundle
     * @param fieldValue  `EnumField` value (name)
     *
     * @responds 200
     * @responds 401 user is not authorized
     * @responds 403 user has no rights to read this bundle
     * @responds 404 bundle with given name is not found or field with given value is not found
     *
     */
    @GET
    @Path("/{bundleName}/{fieldValue}")
    fun getBundleNameFieldValue(@PathParam("bundleName") bundleName: String, @PathParam("fieldValue") fieldValue: String): EnumFieldBean {
        IsLoggedInSecurityConstraint.check()
        return EnumFieldBean(getField(getBundle(bundleName, true)!!, fieldValue, true)!!)
    }

    /**
     * Creates [XdEnumField] with given parameters in an existing bundle.
     *
     * @param bundleName name of updated bundle
     * @param fieldValue name of created [XdEnumField]
     * @param description optional `XdEnumField` description
     * @param colorIndex optional color index for an `XdEnumField`
     *
     * @responds 201
     * @responds 401 user is not authorized
     * @responds 403 user has no rights to update bundle
     * @responds 404 attempt to update bundle that does not exist
     * @responds 409 `fieldValue` is already used another `XdEnumField`
     *
     * @return URL of created `XdEnumField`
     *
     */
    @PUT
    @Path("/{bundleName}/{fieldValue}")
    @Consumes(MediaType.APPLICATION_XML, MediaType.TEXT_PLAIN)
    fun putBundleNameFieldValue(@PathParam("bundleName") bundleName: String, @PathParam("fieldValue") fieldValue: String, @QueryParam("description") description: String?, @QueryParam("colorIndex") colorIndex: Int?): Response {
        IsLoggedInSecurityConstraint.check()
        assertHasAdminOrCreateProjectPermission()
        val bundle = getBundle(bundleName, true)!!
        getField(bundle, fieldValue, false)
        val field: XdEnumField = XdEnumField.new {
            name = fieldValue
            this.bundle = bundle
            this.description = description
            this.colorIndex = colorIndex ?: 0
            ordinal = bundle.getHighestOrdinal() + 1
        }
        return created(getUrl(field))
    }

    /**
     * Updates [XdEnumField] in an existing bundle.
     *
     * @param bundleName bundle name
     * @param fieldValue name of updated [XdEnumField]
     * @param newValue `XdEnumField` new name
     * @param description `XdEnumField` new description
     * @param colorIndex `XdEnumField` color index
     *
     * @responds 200
     * @responds 401 user is not authorized
     * @responds 403 user has no rights to update bundle
     * @responds 404 attempt to update bundle that does not exist
     * @responds 409 `newValue` is already used as a name of another `XdEnumField`
     *
     */
    @POST
    @Path("/{bundleName}/{fieldValue}")
    fun postBundleNameFieldValue(
            @PathParam("bundleName") bundleName: String,
            @PathParam("fieldValue") fieldValue: String,
            @QueryParam("newValue") newValue: String?,
            @QueryParam("description") description: String?,
            @QueryParam("localizedName") localizedName: String?,
            @QueryParam("colorIndex") colorIndex: Int?
    ): Response {

        IsLoggedInSecurityConstraint.check()
        assertHasAdminOrCreateProjectPermission()
        val bundle = getBundle(bundleName, true)!!
        val field = getField(bundle, fieldValue, true)!!

        if (localizedName != null) {
            if (!localizedName.isEmpty()) {

                if (!field.canBeLocalized()) {
                    throw BadRequestException("Field can't be localized")
                }

                field.localizedName = localizedName
            }
        }
        if (description != null) {
            field.description = description
        }
        if (colorIndex != null) {
            field.colorIndex = colorIndex
        }
        val oldValue = field.name
        if (newValue != null && !newValue.isEmpty()) {
            if (newValue != oldValue) {
                getField(bundle, newValue, false)
                field.name = newValue
            }
        }
        return updated(getUrl(field), oldValue, newValue)
    }

    /**
     * Deletes [XdEnumField] in an existing `bundleName` with name == `fieldValue`.
     *
     * @param bundleName bundle name
     * @param fieldValue name of `XdEnumField` that is to be deleted
     *
     * @responds 200 field deleted
     * @responds 401 user is not authorized
     * @responds 403 user has no rights to update bundle
     * @responds 404 attempt to update bundle that does not exist
     *
     */
    @DELETE
    @Path("/{bundleName}/{fieldValue}")
    fun deleteBundleNameFieldValue(@PathParam("bundleName") bundleName: String, @PathParam("fieldValue") fieldValue: String): Response {
        IsLoggedInSecurityConstraint.check()
        assertHasAdminOrCreateProjectPermission()
        val bundle = getBundle(bundleName, true)
        return deleted(getField(bundle!!, fieldValue, true))
    }

    // A required bundle must be readable, a name is taken by any bundle, and the found bundle is returned as is
    private fun getBundle(bundleName: String, shouldExist: Boolean): XdEnumFieldsBundle? {
        val bundle = XdEnumFieldsBundle.filter { eq(it.name, bundleName) }.firstOrNull()
        assertExist("Enum bundle", if (shouldExist) bundle?.takeIf { it.isAccessible(Operation.READ) } else bundle, bundleName, shouldExist)
        return bundle
    }

    private fun getField(bundle: XdEnumFieldsBundle, fieldValue: String, shouldExist: Boolean): XdEnumField? {
        val field = bundle.children.filter { eq(it.name, fieldValue) }.firstOrNull()
        assertExist("Enum bundle value", field, fieldValue, shouldExist)
        return field as XdEnumField?
    }

    private fun getUrl(field: XdEnumField): Url {
        return UrlUtil.getRestPathUri("admin", "customfield", "bundle").addPathElements(
                field.bundle!!.name, field.name
        ).addQueryParameters()
    }

}
