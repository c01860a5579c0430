/*
 * Reads activity-feed filter values from the current gapRequest and turns them into typed results:
 * booleans, raw strings, entities and category sets. Entity parameters are resolved in the current
 * transient session, and the container is also checked for READ access by the logged-in user.
 * extractEventSelector combines the container, author, requested categories and time interval into
 * one EventSelector. Most methods return null or a default when there is no current request, but
 * category extraction throws instead.
 */
package jetbrains.youtrack.event.gaprest.impl

import javax.ws.rs.BadRequestException
import javax.ws.rs.NotFoundException

import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.entitystore.EntityRemovedInDatabaseException
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.api.events.EventSelector
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.event.category.categorizer
import jetbrains.youtrack.gaprest.transientEntityStore
import jetbrains.youtrack.gaprest.filters.gapRequest
import jetbrains.youtrack.persistent.security.loggedInUserPerRequestSecurityCache
import jetbrains.youtrack.rest.RestParametersExtractor
import jetbrains.youtrack.rest.TimeRestParamExtractable

import kotlinx.dnq.XdEntity
import kotlinx.dnq.session
import kotlinx.dnq.toXd

interface ActivityParamExtractable : RestParametersExtractor, TimeRestParamExtractable {

    /**
     * Yields false both when there is no current request and when extractNullableReverseParam
     * gives null.
     */
    fun extractReverseParam() : Boolean {
        return gapRequest?.let { extractNullableReverseParam(it) } ?: false
    }

    fun extractActivityParam(): String? {
        return gapRequest?.getParameter(ACTIVITY_ACTIVITY_ID_PARAM)
    }

    /**
     * Returns null only when the parameter is absent; a removed entity and one the user cannot
     * read both raise the same NotFoundException, so a caller cannot tell them apart.
     */
    fun extractContainerParam(): Entity? {
        val xdId = gapRequest?.getParameter(ACTIVITY_CONTAINER_PARAM) ?: return null
        return try {
            val session = transientEntityStore.session
            val entity = session.getEntity(session.toEntityId(xdId))
            if (!loggedInUserPerRequestSecurityCache.isAccessible(entity.toXd<XdEntity>(), Operation.READ)) {
                throw elementNotFound("Container", xdId)
            }

            entity
        } catch (e: EntityRemovedInDatabaseException) {
            throw elementNotFound("Container", xdId)
        }
    }

    /**
     * Returns the raw cursor string unchanged, or null when there is no request or no such
     * parameter.
     */
    fun extractCursorParam(reverse: Boolean): String? {
        return gapRequest?.getParameter(ACTIVITY_CURSOR_PARAM)
    }

    fun extractEventSelector(container: Entity? = null): EventSelector {
        // When no interval is given, start and end are both null.
        val (start, end) = extractIntervalParams(gapRequest) ?: (null to null)
        return EventSelector(
            container = container,
            author = extractAuthorParam(),
            categories = extractRequestedCategories(),
            start = start,
            end = end
        )
    }

    fun extractAuthorParam(): Entity? {
        return gapRequest?.let { extractUser(it, ACTIVITY_AUTHOR_PARAM)?.entity }
    }

    private fun elementNotFound(name: String, id: String): NotFoundException {
        return NotFoundException("$name with id $id not found")
    }

    /**
     * Ids that match no available category are dropped, so "a,b" with only "a" known gives {a},
     * and all-unknown ids give an empty set rather than null.
     */
    fun extractRequestedCategories(): Set<EventCategory>? {
        val categoriesIds = getRequestedCategoryIds()

        // null means all categories were requested
        return categoriesIds?.let { ids ->
            categorizer.availableCategories.filter { category -> ids.contains(category.id) }.toSet()
        }
    }

    /**
     * A missing request or parameter throws BadRequestException. A single value "*" gives null,
     * meaning every category, and "a,b" gives {a, b}. Several values are returned as they are,
     * without splitting, and an empty set passes through as no categories.
     */
    private fun getRequestedCategoryIds(): Set<String>? {
        val categoriesParams = gapRequest?.getRequestedParams(ACTIVITY_CATEGORIES_PARAM)
            ?: throw BadRequestException("No requested categories specified as a filter parameter")

        if (categoriesParams.size == 1) {
            val categoriesStr = categoriesParams.first()
            return if (categoriesStr != ACTIVITY_CATEGORIES_WILDCARD) {
                // split by a separator
                categoriesStr.split(ACTIVITY_CATEGORIES_DELIMITER).toSet()
            } else {
                // wildcard
                null
            }
        } else {
            // several separate parameters
            return categoriesParams
        }
    }

    companion object {
        const val ACTIVITY_CATEGORIES_PARAM = "categories"
        const val ACTIVITY_CATEGORIES_DELIMITER = ","
        const val ACTIVITY_CURSOR_PARAM = "cursor"
        const val ACTIVITY_AUTHOR_PARAM = "author"
        const val ACTIVITY_ACTIVITY_ID_PARAM = "activityId"
        const val ACTIVITY_CONTAINER_PARAM = "container"
        private const val ACTIVITY_CATEGORIES_WILDCARD = "*"
    }

}
