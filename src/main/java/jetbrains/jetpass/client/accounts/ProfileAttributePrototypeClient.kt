/*
 * Wraps the profileattributeprototypes REST collection under a root WebTarget as typed create,
 * get, page, update and delete calls. Each call starts from the same collection target, adds query
 * parameters such as the fields partial or the paging filter, requests JSON, applies the optional
 * tokenHolder through authenticate, and then issues the HTTP method. Paged list responses are read
 * into the nested Page type, and a single-item lookup turns a 404 into null.
 */
package jetbrains.jetpass.client.accounts

import com.intellij.hub.auth.oauth2.consumer.TokenHolder
import javax.ws.rs.WebApplicationException
import javax.ws.rs.client.Entity
import javax.ws.rs.client.WebTarget
import javax.ws.rs.core.Response
import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlElement
import jetbrains.jetpass.client.BaseFilter
import jetbrains.jetpass.client.FieldPartial
import jetbrains.jetpass.rest.dto.ProfileAttributePrototypeJSON
import jetbrains.mps.webr.rpc.rest.json.common.runtime.BasePage

class ProfileAttributePrototypeClient(rootResource: WebTarget,
                                      val tokenHolder: TokenHolder<*>? = null) {
    /**
     * A JAX-RS WebTarget is immutable, so each request below derives its own target from this one
     * and the base path is never altered.
     */
    private val resource = rootResource.path("profileattributeprototypes")

    fun createProfileAttributePrototype(prototype: ProfileAttributePrototypeJSON,
                                        partial: FieldPartial<Partial.ProfileAttributePrototype>? = Partial.profileAttributePrototype(
                                                Partial.ProfileAttributePrototype.ID)): ProfileAttributePrototypeJSON {
        // Posts the prototype as a JSON body and reads the response body back as a
        // ProfileAttributePrototypeJSON, shaped by the requested partial.
        return resource.fieldsParam(partial).requestJSON().authenticate(tokenHolder).post(Entity.json(prototype),
                ProfileAttributePrototypeJSON::class.java)
    }

    fun getProfileAttributePrototype(prototypeId: String,
                                     partial: FieldPartial<Partial.ProfileAttributePrototype>? = Partial.profileAttributePrototype(
                                             Partial.ProfileAttributePrototype.ID)): ProfileAttributePrototypeJSON? {
        return try {
            resource.byProperty(null).id(prototypeId).fieldsParam(partial).requestJSON().authenticate(tokenHolder)
                    .get(ProfileAttributePrototypeJSON::class.java)
        } catch (ex: WebApplicationException) {
            // A JAX-RS get with a response class throws WebApplicationException on a non-success
            // status; only 404 maps to null, so other failures such as 403 or 500 still reach the
            // caller.
            if (ex.response.status == Response.Status.NOT_FOUND.statusCode) null else throw ex
        }
    }

    fun getProfileAttributePrototypePage(filter: BaseFilter<*>? = null,
                                         partial: FieldPartial<Partial.ProfileAttributePrototype>? = Partial.profileAttributePrototype(
                                                 Partial.ProfileAttributePrototype.ID)): Page {
        // With no filter, the second fieldsParam argument is false; otherwise it follows the
        // filter's isTotalRequested.
        return resource.pageParams(filter).fieldsParam(partial, filter?.isTotalRequested ?: false).requestJSON().authenticate(
                tokenHolder).get(Page::class.java)
    }

    fun updateProfileAttributePrototype(prototypeId: String,
                                        patch: ProfileAttributePrototypeJSON) {
        resource.updateResource(prototypeId, patch, tokenHolder)
    }

    fun deleteProfileAttributePrototype(prototypeId: String,
                                        successorId: String?) {
        resource.deleteResource(prototypeId, successorId, tokenHolder)
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    class Page : BasePage<ProfileAttributePrototypeJSON>() {
        /**
         * Field-level JAXB access binds the profileattributeprototypes element of the response to
         * this field; it stays null when the response lacks that element, and both getters below
         * turn that null into an empty list.
         */
        @XmlElement(name = "profileattributeprototypes")
        private var profileAttributePrototypes: List<ProfileAttributePrototypeJSON>? = null

        fun getProfileAttributePrototypes(): List<ProfileAttributePrototypeJSON> =
                profileAttributePrototypes ?: emptyList()

        override fun getItems(): List<ProfileAttributePrototypeJSON> = profileAttributePrototypes ?: emptyList()
    }
}
