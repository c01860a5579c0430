/*
 * Extends the egit RepositoryService so repositories are deserialized as ExtendedRepository, which
 * keeps permissions and the default branch that plain Repository drops. For paged list requests,
 * the element type is swapped before the page iterator is built. Single lookups are issued
 * directly with ExtendedRepository as the target type.
 */
package jetbrains.youtrack.integration.vcs.impl.github.api

import com.google.gson.reflect.TypeToken
import java.lang.reflect.ParameterizedType
import org.eclipse.egit.github.core.IRepositoryIdProvider
import org.eclipse.egit.github.core.Repository
import org.eclipse.egit.github.core.client.GitHubClient
import org.eclipse.egit.github.core.client.PageIterator
import org.eclipse.egit.github.core.client.PagedRequest
import org.eclipse.egit.github.core.service.RepositoryService

class ExtendedRepositoryService(client: GitHubClient) : RepositoryService(client) {

    override fun <V : Any?> createPageIterator(request: PagedRequest<V>): PageIterator<V> {
        val requestType = request.type
        if (requestType is ParameterizedType) {
            val rawType = requestType.rawType
            if (rawType == List::class.java) {
                val actualTypeArguments = requestType.actualTypeArguments
                // Only a request typed exactly as List<Repository> is rewritten; lists of other
                // types and raw types pass through unchanged.
                if (actualTypeArguments.size == 1 && actualTypeArguments[0] == Repository::class.java) {
                    // deserialize repository lists as ExtendedRepository to keep permissions
                    request.type = object : TypeToken<List<ExtendedRepository>>() {}.type
                }
            }
        }
        return super.createPageIterator(request)
    }

    /**
     * A single repository is read as ExtendedRepository too, which keeps its default branch.
     */
    override fun getRepository(repository: IRepositoryIdProvider): Repository {
        val request = createRequest()
        request.uri = "/repos/" + getId(repository)
        request.type = ExtendedRepository::class.java
        // The body is an ExtendedRepository, which is what the Repository.defaultBranch extension
        // casts to.
        return client.get(request).body as Repository
    }
}
