package jetbrains.youtrack.gaprest

import jetbrains.youtrack.mailbox.rest.CronSettingsResource
import jetbrains.youtrack.maintenance.rest.RefactoringsResource
import org.glassfish.jersey.server.model.Resource
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * A root resource of the REST servlet gets its HTTP methods from gap's component interfaces
 * (EntityGetter, EditComponent, SequenceGetter, ...): the REST framework must find them there.
 */
class ResourceMethodsTest {
    private fun httpMethods(type: Class<*>) = Resource.from(type).allMethods.mapNotNull { it.httpMethod }.toSortedSet()

    @Test
    fun singletonAndSequenceResourcesServeTheirInterfacesMethods() {
        assertEquals(sortedSetOf("GET", "POST"), httpMethods(CronSettingsResource::class.java))
        assertEquals(sortedSetOf("GET", "POST"), httpMethods(RefactoringsResource::class.java))
    }
}
