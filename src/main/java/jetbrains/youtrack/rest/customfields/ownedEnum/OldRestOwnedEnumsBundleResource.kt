/*
 * Serves the old REST API for owned field bundles and the owned fields inside them, under
 * /admin/customfield/ownedFieldBundle, inside a transaction and as XML or JSON. Every handler
 * first checks that the caller is logged in, and all six write handlers also call
 * assertHasAdminOrCreateProjectPermission. Bundles and fields are looked up through getBundle and
 * getOwnedField, which pass their shouldExist flag on to assertExist. Callers pass true when they
 * fetch an entity and false to check that a name is free before creating or renaming. Each write
 * handler returns a created, updated or deleted response built from the bundle's URL or the
 * removed entity.
 */
package jetbrains.youtrack.rest.customfields.ownedEnum

import javax.ws.rs.Consumes
import javax.ws.rs.DELETE
import javax.ws.rs.GET
import javax.ws.rs.POST
import javax.ws.rs.PUT
import javax.ws.rs.Path
import javax.ws.rs.PathParam
import javax.ws.rs.Produces
import javax.ws.rs.QueryParam
import javax.ws.rs.core.Response

import jetbrains.charisma.customfields.persistence.fields.XdOwnedField
import jetbrains.charisma.customfields.persistence.fields.XdOwnedFieldBundle
import jetbrains.mps.webr.rpc.rest.filter.runtime.Transactional
import jetbrains.mps.webr.rpc.rest.runtime.Resource
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.rest.assertExist
import jetbrains.youtrack.rest.created
import jetbrains.youtrack.rest.deleted
import jetbrains.youtrack.rest.isRequired
import jetbrains.youtrack.rest.updated
import jetbrains.youtrack.rest.customfields.assertBundleIsReadAccessible
import jetbrains.youtrack.rest.customfields.assertHasAdminOrCreateProjectPermission
import jetbrains.youtrack.rest.customfields.oldRestBundleService
import jetbrains.youtrack.rest.security.IsLoggedInSecurityConstraint
import jetbrains.youtrack.persistent.isAccessible

import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.filterIsInstance
import kotlinx.dnq.query.firstOrNull

@Path("/admin/customfield/ownedFieldBundle")
@Produces(*arrayOf("application/xml;charset=UTF-8", "application/json;charset=UTF-8"))
@Transactional
class OldRestOwnedEnumsBundleResource : Resource {
  /**
   * Returns existing owned field bundles.
   */
  @GET
  fun get() = run {
    // Read-only listing, so no admin permission is required.
    IsLoggedInSecurityConstraint.check()
    // Bundles the caller cannot READ are dropped from the list, and each remaining bundle is
    // returned as a reference wrapper rather than a full bean.
    XdOwnedFieldBundle.all().asSequence().filter { it.isAccessible(Operation.READ)
    }.map { jetbrains.youtrack.rest.customfields.ownedEnum.OwnedFieldBundleRef(it) }.toList()
  }

  /**
   * Returns an owned field bundle and its owned fields.
   *
   * @param bundleName name of bundle
   * @rest.link-to [getBundleNameFieldName(bundleName, fieldName)]
   */
  @GET
  @Path("/{bundleName}")
  fun getBundleName(@PathParam(value = "bundleName") bundleName: String) = run {
    IsLoggedInSecurityConstraint.check()
    // This explicit read check runs before getBundle, which also filters on READ access.
    assertBundleIsReadAccessible(bundleName)
    jetbrains.youtrack.rest.customfields.ownedEnum.OwnedFieldBundleBean(getBundle(bundleName, true))
  }

  /**
   * Creates an owned field bundle.
   */
  @PUT
  @Consumes(*arrayOf("application/xml"))
  fun put(bundleBean: jetbrains.youtrack.rest.customfields.ownedEnum.OwnedFieldBundleBean) = run {
    IsLoggedInSecurityConstraint.check()
    assertHasAdminOrCreateProjectPermission()
    val bundle: XdOwnedFieldBundle
    run {
      val name: String
      // The !! makes a bean without a name fail before any bundle is created.
      name = bundleBean.name!!
      // This is a name-free check and its result is discarded.
      getBundle(name, false)
      bundle = XdOwnedFieldBundle.new {
        this.name = name
      }
      // Each field's ordinal is its index in the request list, so fields keep the order they were
      // sent in (the first gets 0, the second 1). A missing colorIndex becomes 0, and a missing
      // owner stays null because getUser returns null for a null name.
      bundleBean.ownedField?.forEachIndexed({ index, bean ->
        XdOwnedField.new {
          this.name = bean.value!!
          this.bundle = bundle
          description = bean.description
          colorIndex = bean.colorIndex ?: 0
          owner = getUser(bean.owner)
          this.ordinal = index
        }
      })
    }
    created(oldRestBundleService.urlOf(bundle))
  }

  /**
   * Changes the name of an owned field bundle.
   *
   * @param bundleName found bundle name
   * @param newName new name for this field bundle
   */
  @POST
  @Path("/{bundleName}")
  fun postBundleName(@PathParam(value = "bundleName") bundleName: String, @QueryParam(value = "newName") newName: String?) = run {
    IsLoggedInSecurityConstraint.check()
    assertHasAdminOrCreateProjectPermission()
    val bundle = getBundle(bundleName, true)!!
    bundle.apply {
      // newName is checked for presence before it is compared, because the later newName!! depends
      // on it.
      isRequired("newName", newName)
      val oldName = this.name
      // Renaming to the current name skips the name-free check, which would otherwise find this
      // same bundle.
      if (newName != oldName) {
        getBundle(newName!!, false)
        run { this.name = newName }
      }
    }
    // A rename also answers with created and the bundle's URL.
    created(oldRestBundleService.urlOf(bundle))
  }

  /**
   * Removes an owned field bundle.
   *
   * @param bundleName found bundle name
   */
  @DELETE
  @Path("/{bundleName}")
  fun deleteBundleName(@PathParam(value = "bundleName") bundleName: String) = run {
    IsLoggedInSecurityConstraint.check()
    assertHasAdminOrCreateProjectPermission()
    // The bundle must exist and be readable before it is handed to deleted.
    deleted(getBundle(bundleName, true))
  }

  /**
   * Gets an owned field.
   *
   * @param bundleName name of bundle
   * @param fieldName owned field name
   */
  @GET
  @Path("/{bundleName}/{fieldName}")
  fun getBundleNameFieldName(@PathParam(value = "bundleName") bundleName: String, @PathParam(value = "fieldName") fieldName: String) = run {
    IsLoggedInSecurityConstraint.check()
    // The field is searched only among the children of the named bundle, so the same field name
    // can exist in another bundle.
    jetbrains.youtrack.rest.customfields.ownedEnum.OwnedFieldBean((getOwnedField((getBundle(bundleName, true))!!, fieldName, true))!!)
  }

  /**
   * Creates an owned field.
   *
   * @param bundleName name of bundle
   * @param fieldName name of field to create
   * @param description short description
   * @param colorIndex colorIndex of this field
   * @param login username of field owner
   */
  @PUT
  @Path("/{bundleName}/{fieldName}")
  fun putBundleNameFieldName(@PathParam(value = "bundleName") bundleName: String, @PathParam(value = "fieldName") fieldName: String, @QueryParam(value = "description") description: String?, @QueryParam(value = "colorIndex") colorIndex: Int?, @QueryParam(value = "login") login: String?) = run {
    IsLoggedInSecurityConstraint.check()
    assertHasAdminOrCreateProjectPermission()
    val bundle = getBundle(bundleName, true)!!
    bundle.apply {
      // Checks that no field in this bundle already has fieldName.
      getOwnedField(bundle, fieldName, false)
      val field: XdOwnedField = XdOwnedField.new {
        this.bundle = bundle
        this.name = fieldName
        // Appends the field after the current last one, so a bundle whose highestOrdinal is 4 gets
        // a new field with ordinal 5.
        this.ordinal = bundle.highestOrdinal + 1
      }
      // When no login is given, the owner is left unset.
      if (login != null) {
        field.owner = getUser(login)
      }
      field.description = description
      // Without colorIndex the field keeps the default set by new.
      if (colorIndex != null) {
        field.colorIndex = colorIndex
      }
    }
    created(oldRestBundleService.urlOf(bundle))
  }

  /**
   * Updates an owned field.
   *
   * @param bundleName name of bundle
   * @param fieldName name of owned field
   * @param newName new field name
   * @param description new description
   * @param colorIndex new color index
   * @param newOwner new owner
   */
  @POST
  @Path("/{bundleName}/{fieldName}")
  fun postBundleNameFieldName(@PathParam(value = "bundleName") bundleName: String, @PathParam(value = "fieldName") fieldName: String, @QueryParam(value = "newName") newName: String?, @QueryParam(value = "description") description: String?, @QueryParam(value = "colorIndex") colorIndex: Int?, @QueryParam(value = "newOwner") newOwner: String?) = run {
    IsLoggedInSecurityConstraint.check()
    assertHasAdminOrCreateProjectPermission()
    val bundle = getBundle(bundleName, true)!!
    val field = getOwnedField(bundle, fieldName, true)!!
    // A null newOwner keeps the current owner, so this handler cannot clear an owner.
    if (newOwner != null) {
      field.owner = getUser(newOwner)
    }
    // oldName is captured before any rename so that updated can report both names.
    val oldName = field.name
    if (newName != null) {
      // An empty newName is ignored, and an unchanged name skips the name-free check.
      if (newName.isNotEmpty() && oldName != newName) {
        getOwnedField(bundle, newName, false)
        field.name = newName
      }
    }
    if (description != null) {
      field.description = description
    }
    if (colorIndex != null) {
      field.colorIndex = colorIndex
    }
    // newName is passed as received, so it may be null or empty even though no rename happened.
    updated(oldRestBundleService.urlOf(bundle), oldName, newName)
  }

  /**
   * Removes an owned field.
   *
   * @param bundleName name of bundle
   * @param fieldName name of owned field
   */
  @DELETE
  @Path("/{bundleName}/{fieldName}")
  fun deleteBundleNameFieldName(@PathParam(value = "bundleName") bundleName: String, @PathParam(value = "fieldName") fieldName: String) = run {
    IsLoggedInSecurityConstraint.check()
    assertHasAdminOrCreateProjectPermission()
    val bundle = getBundle(bundleName, true)!!
    // Unlike the other handlers, the field is passed to deleted without !!.
    val field = getOwnedField(bundle, fieldName, true)
    deleted(field)
  }

  private fun getBundle(bundleName: String, shouldExist: Boolean) = run {
    // The bundle is matched by exact name and then kept only if it is READ-accessible. An
    // unreadable bundle is therefore reported the same way as a missing one.
    val bundle = XdOwnedFieldBundle.filter({ eq(it.name, bundleName) }).firstOrNull()?.takeIf { it.isAccessible(Operation.READ) }
    assertExist("Owned field bundle", bundle, bundleName, shouldExist)
    bundle
  }

  /**
   * A null name means no owner. Any other name must match an existing user.
   */
  private fun getUser(name: String?): XdUser? = when {
    name == null -> null
    else -> {
      val user = (XdUser.findUser(name))
      assertExist("Field owner", user, name, true)
      user!!
    }
  }

  private fun getOwnedField(bundle: XdOwnedFieldBundle, fieldName: String, shouldExist: Boolean) = run {
    // Only the bundle's children of type XdOwnedField are searched, and the first one with a
    // matching name is used.
    val oField: XdOwnedField? = (bundle.children.filterIsInstance(XdOwnedField).filter { eq(it.name, fieldName) }.firstOrNull())
    assertExist("Owned field", oField, fieldName, shouldExist)
    oField
  }
}
