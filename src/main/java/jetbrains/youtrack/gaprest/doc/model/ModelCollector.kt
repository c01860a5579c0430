/*
 * Builds the documentation model by finding every GapDocContainer subtype through a classpath
 * scan, instantiating each one and running doYourJob on it. Entity plugins from all containers are
 * merged into the entity doc of the same type before the model is read. Order matters: the
 * containers come first, then GTypesHolder is built from them, then top-level resources are
 * converted, and last the init block attaches sub-resources to the entity types held by
 * gTypesHolder.
 */
package jetbrains.youtrack.gaprest.doc.model

import jetbrains.gap.resource.Entity
import jetbrains.youtrack.gaprest.doc.model.GCardinality.C_0_N
import jetbrains.youtrack.gaprest.doc.model.GCardinality.C_1_N
import mu.KLogging
import org.reflections.Reflections
import org.reflections.scanners.SubTypesScanner
import org.reflections.util.ClasspathHelper
import org.reflections.util.ConfigurationBuilder
import kotlin.reflect.KClass

class ModelCollector {
    /**
     * Property initializers and init blocks run in declaration order, so gTypesHolder and
     * gResources depend on this list being set first.
     */
    private val gapDocContainers = instantiateGapDocContainers()
    val gTypesHolder: GTypesHolder = GTypesHolder(gapDocContainers)

    val gResources: List<GResource> = gapDocContainers.collectResources()

    /**
     * Runs after gResources is built and mutates the entity types in gTypesHolder by adding their
     * sub-resources.
     */
    init {
        gapDocContainers.collectSubResources()
    }

    private fun List<GapDocContainer>.collectResources(): List<GResource> =
            flatMap { docContainer ->
                logger.debug { "${docContainer.resources.size} resources retrieved from ${docContainer::class.qualifiedName}" }
                docContainer.resources.map { docRef ->
                    docRef.let {
                        val gMethodsInfo = convertMethods(it.methods)
                        // A resource is flagged as a collection when any of its methods is
                        // GET_ALL; the !! throws for a class without a simple name, such as an
                        // anonymous one.
                        GResource(it.resourceType.simpleName!!, GHttpMethod.GET_ALL in gMethodsInfo.map { it.method },
                                gTypesHolder.getEntityType(it.entityType),
                                gMethodsInfo, GPath(it.path, it.pathSegment?.name, it.pathSegment?.description),
                                it.customTitle, it.since, it.buildDoc)
                    }
                }
            }.also { gResources ->
                logger.info { "${gResources.size} resources collected" }
            }

    private fun convertMethods(methods: List<GapMethodDocRef>) = methods.map { methodDocRef ->
        methodDocRef.let {
            GMethodInfo(it.method, it.customTitle, it.buildPermissions,
                    it.pathSegment?.name, it.pathSegment?.description,
                    it.queryParams.map {
                        GMethodQueryParameter(it.name, it.type, it.since, it.buildDoc)
                    }, it.since, it.buildDoc
            ).apply {
                // Sample communications are appended after the GMethodInfo is constructed rather
                // than passed to its constructor.
                sampleCommunications.addAll(it.sampleCommunications.map {
                    it.let {
                        GSampleCommunication(it.uri, it.requestBody, it.responseBody, it.sampleDoc)
                    }
                })
            }
        }
    }

    /**
     * Sub-resources come from two places: each container's own subResources list and every entity
     * doc property that carries a subResource.
     */
    private fun List<GapDocContainer>.collectSubResources() {
        forEach { container ->
            container.subResources.forEach {
                processSubResource(it)
            }
            container.entities.forEach { gDocRef ->
                logger.debug {"Process subresources of ${gDocRef.type.qualifiedName}"}
                gDocRef.properties.forEach { gProperty ->
                    gProperty.subResource?.let {
                        processSubResource(it)
                    }
                }
            }
        }
    }

    private fun processSubResource(subresource: GapSubResourceDocRef<*>) {
        subresource.let {
            // The resulting GSubResource is added to the subresources of the entity type it is
            // declared on.
            gTypesHolder.getEntityType(it.entityType).apply {
                it.getProperty(gTypesHolder).let { gProperty ->
                    subresources.add(
                            GSubResource(this, gProperty, gProperty?.typeRef?.cardinality in setOf(C_0_N, C_1_N),
                                    GPath(it.path), it.getType(gTypesHolder),
                                    convertMethods(it.methods), it.customTitle, it.since, it.buildDoc)
                    )
                }
            }
        }
    }

    /**
     * Throws NoSuchElementException when no entity doc has the plugin's type; the cast to
     * GapEntityDocRef<T> is unchecked.
     */
    private fun <T : Entity> find(docRefs: List<GapEntityDocRef<*>>, type: KClass<T>): GapEntityDocRef<T> =
            docRefs.first { it.type == type } as GapEntityDocRef<T>

    private fun instantiateGapDocContainers(): List<GapDocContainer> =
            REFLECTIONS.get().getSubTypesOf(GapDocContainer::class.java).let { containerClasses ->
                logger.info { "Found ${containerClasses.size} doc containers" }
                // Each container is created through its first declared constructor, called with no
                // arguments.
                containerClasses.map { it.constructors.first().newInstance() as GapDocContainer }
                        .onEach {
                            logger.debug(ModelCollectorInstantiateGapDocContainersClosure2x1(it))
                            it.doYourJob()
                        }.also { docContainers ->
                            mutableListOf<GapEntityDocRef<*>>().apply {
                                // The entity docs of all containers are gathered together, so a
                                // plugin in one container can merge into an entity declared in
                                // another.
                                addAll(docContainers.flatMap { it.entities })
                            }.also { gEntities ->
                                // merge each entity plugin into the entity doc of the same type
                                docContainers.flatMap { it.entityPlugins }.forEach {
                                    find(gEntities, it.type).merge(it)
                                }
                            }
                        }
            }

    companion object : KLogging() {
        /**
         * The ThreadLocal is created lazily, and each thread builds its own Reflections scan on
         * its first get(). The scan covers the jetbrains.youtrack and jetbrains.charisma packages
         * plus the location of GapDocContainer.
         */
        val REFLECTIONS: ThreadLocal<Reflections> by lazy {
            ThreadLocal.withInitial {
                logger.info { "Initializing reflections..." }
                val confBuilder = ConfigurationBuilder();
                val scanner = SubTypesScanner()
                Reflections(
                        ClasspathHelper.forPackage("jetbrains.youtrack", ModelCollector::class.java.classLoader),
                        ClasspathHelper.forPackage("jetbrains.charisma", ModelCollector::class.java.classLoader),
                        ClasspathHelper.forClass(GapDocContainer::class.java, ModelCollector::class.java.classLoader),
                        scanner
                )
            }
        }
    }
}
