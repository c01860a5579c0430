/*
 * Serves a POST endpoint that applies a batch of entity edits, routing each entry by its $type to
 * a registered resource. init must run before any request, because it fills the lateinit singleton
 * and sequence tables. getIssues checks each entity, asks getResource for an EditComponent and
 * posts the entity to it. It returns the results under the same keys the caller sent.
 */
package jetbrains.youtrack.gaprest.resources

import javax.ws.rs.BadRequestException
import javax.ws.rs.NotFoundException
import javax.ws.rs.POST
import javax.ws.rs.Path
import javax.ws.rs.Produces

import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.Resource
import jetbrains.gap.resource.components.EditComponent
import jetbrains.youtrack.gaprest.YouTrackSingletonResource
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.resource.XodusRootEntitySequenceResource
import jetbrains.youtrack.gaprest.exception.require

@Path("bulkUpdate")
@Produces("application/json")
class BulkUpdateResource : Resource<DatabaseEntity> {

    lateinit var singletons: Map<String, YouTrackSingletonResource<*>>
    lateinit var sequences: Map<String, XodusRootEntitySequenceResource>

    /**
     * Resources whose class carries BulkUpdateIgnore are skipped. If two resources map to the same
     * type name, the later one in the array replaces the earlier.
     */
    fun init(resources: Array<Resource<out Entity>>) {
        val single = hashMapOf<String, YouTrackSingletonResource<*>>()
        val seq = hashMapOf<String, XodusRootEntitySequenceResource>()

        resources.forEach { res ->
            if (res::class.java.getAnnotation(BulkUpdateIgnore::class.java) != null) return@forEach
            if (res is YouTrackSingletonResource<*>) single[res.baseType.qualifiedName!!] = res
            if (res is XodusRootEntitySequenceResource) {
                // A sequence resource is registered once for every type its mapping knows, so
                // several type names can point to the same resource.
                res.typeMapping.getAllTypes().forEach { seq[it.name] = res }
            }
        }

        singletons = single
        sequences = seq
    }

    @POST
    fun getIssues(entities: Map<String, DatabaseEntity>): Map<String, Entity> {
        val res = hashMapOf<String, Entity>()
        for ((key, ent) in entities) {
            ent.require(Entity::id)
            ent.require(Entity::`$type`)
            // Each result is stored under the caller's key, not the entity id, so the response
            // mirrors the request map.
            res[key] = getResource(ent.`$type`, ent.id).post(ent)
        }

        return res
    }

    private fun getResource(type: String, id: String): EditComponent<Entity> {
        // Sequences are checked first, so a type present in both tables goes to the sequence
        // resource. For a singleton the id is not used in the lookup.
        val seq = sequences[type]
        return if (seq != null) {
            @Suppress("UNCHECKED_CAST")
            seq.getElementById(id) as? EditComponent<Entity> ?: throw BadRequestException("Non-editable resource for $type")
        } else {
            @Suppress("UNCHECKED_CAST")
            (singletons[type] ?: throw NotFoundException("No resource found for type $type")) as EditComponent<Entity>
        }
    }
}
