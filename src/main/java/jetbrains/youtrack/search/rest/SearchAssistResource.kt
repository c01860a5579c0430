/*
 * Serves POST search/assist as JSON. The posted SearchSuggestions state is copied into a fresh
 * SearchSuggestions through updateFrom, and that new object is returned, so the response is never
 * the request instance itself.
 */
package jetbrains.youtrack.search.rest

import javax.ws.rs.POST
import javax.ws.rs.Path
import javax.ws.rs.Produces
import javax.ws.rs.core.Context
import javax.ws.rs.core.MediaType
import javax.ws.rs.core.UriInfo

import jetbrains.gap.resource.Resource

import org.springframework.stereotype.Component

@Component
@Path("search")
@Produces(MediaType.APPLICATION_JSON)
open class SearchAssistResource : Resource<SearchSuggestions> {


    /**
     * Injected by the JAX-RS runtime with the current request's URI details.
     */
    @Context
    private var args: UriInfo? = null

    /**
     * Returns a new suggestions object filled from the posted search state.
     */
    @POST
    @Path("assist")
    @Produces(MediaType.APPLICATION_JSON)
    fun getSearchSuggestions(search: SearchSuggestions): SearchSuggestions {
        return SearchSuggestions().apply {
            updateFrom(search)
        }
    }

    companion object {
        const val MAX_SUGGESTIONS = 15
    }
}
