/*
 * Builds a script-facing description of projects, bundles, types and groups, and renders it
 * through a FreeMarker template into JavaScript stub source for the workflow or import domain.
 * getYProjects keeps the projects the logged-in user may update. It fills a sorted bundle map as
 * each project is mapped, then derives project defaults from that map. getJsStubs passes the types
 * and default fields, with link types and metadata classes, to the template. In debug mode with a
 * source root set, templates come from the file system; otherwise they come from the classpath.
 */
package jetbrains.youtrack.scripts.ydata

import freemarker.cache.FileTemplateLoader
import freemarker.template.Configuration
import freemarker.template.SimpleHash
import java.io.File
import java.io.StringWriter
import java.net.URL
import java.util.HashSet
import java.util.TreeMap
import jetbrains.charisma.persistent.getXdLoggedInUser
import jetbrains.mps.webr.runtime.freemarker.ClasspathTemplateLoader
import jetbrains.mps.webr.runtime.util.ApplicationManager
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.getXdLoggedInUserOrNull
import jetbrains.youtrack.persistent.getVisibleGroupsSorted
import jetbrains.youtrack.scripts.access.AccessControlDomain
import jetbrains.youtrack.scripts.meta.MethodType
import jetbrains.youtrack.scripts.meta.YClazz
import jetbrains.youtrack.scripts.meta.YField
import jetbrains.youtrack.scripts.meta.YGroup
import jetbrains.youtrack.scripts.meta.YMethod
import jetbrains.youtrack.scripts.meta.YProjects
import jetbrains.youtrack.scripts.persistent.yCustomFieldsHolder
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.toList
import org.springframework.stereotype.Component

@Component("yDataLoader")
class YDataLoader {

    fun getWorkflowJsStubs(): String = getJsStubs(AccessControlDomain.WORKFLOW)

    fun getImportJsStubs(): String = getJsStubs(AccessControlDomain.IMPORT)


    /**
     * The property is read on each call; if it is null or empty, templates load from the
     * classpath.
     */
    private fun getTemplatesSourceRoot() = System.getProperty("jetbrains.youtrack.scriptSourceRoot")

    fun getYProjects(acd: AccessControlDomain): YProjects {
        // A sorted map holds one descriptor per YBundleIndexKey, so the returned bundle list is
        // ordered by key.
        val bundles = TreeMap<YBundleIndexKey, YBundleDescriptor>()
        // Projects the current user cannot update are left out, so their bundles never enter the
        // map.
        val projects = XdProject.all().asSequence()
                .filter { it.isAccessible(Operation.UPDATE, getXdLoggedInUser()) }
                .map(YDataLoaderGetYProjectsProjectsClosure2(bundles))
                .toList()

        // Bundles are completely filled here because the project list is already materialized.
        val projectDefaults = customFieldsAccessControl.loadProjectDefaults(bundles)

        // With no logged-in user, the group list is empty rather than failing.
        val groups = (getXdLoggedInUserOrNull()?.getVisibleGroupsSorted()?.toList() ?: emptyList())
                .map { YGroup(it.name) }
        return YProjects(
                bundles.values.toList(),
                customFieldsAccessControl.getYTypes(acd, true),
                projects.toList(),
                projectDefaults,
                groups
        )
    }


    private fun getJsStubs(acd: AccessControlDomain): String {
        // A new Configuration is built on each call, so template caching does not carry over
        // between renders. Turning off localized lookup resolves only the exact template name,
        // with no locale-suffixed variants.
        val configuration = Configuration()
        configuration.localizedLookup = false
        if (ApplicationManager.isDebugMode() && !getTemplatesSourceRoot().isNullOrEmpty()) {
            configuration.templateLoader = FileTemplateLoader(File("${getTemplatesSourceRoot()}/youtrack-workflow/src/main/resources/jetbrains/youtrack/workflow/jsTemplates"))
        } else {
            val classLoader = CustomFieldsAccessControl::class.java.classLoader
            // Every template name gets the package path prefix, so names used inside templates
            // resolve under the same folder.
            configuration.templateLoader = object : ClasspathTemplateLoader(classLoader) {
                override fun getURL(name: String): URL {
                    return super.getURL("jetbrains/youtrack/workflow/jsTemplates/$name")
                }
            }
        }

        val template = configuration.getTemplate("wf_entities_module.jst")
        val writer = StringWriter()
        // Each render queries projects and bundles anew for the given domain.
        val yProjects = getYProjects(acd)
        // The keys are the names the template refers to. A fresh IgnoredMethods per render keeps
        // ignore marks from leaking between renders.
        val data = mapOf("ytypes" to yProjects.types,
                "customFields" to yProjects.projectDefaults.fields,
                "linkTypes" to yCustomFieldsHolder.links,
                "YClass" to YClazz::class.java,
                "YField" to YField::class.java,
                "YMethod" to YMethod::class.java,
                "ignoredMethods" to IgnoredMethods())
        // The map is wrapped with the template's own object wrapper, which exposes its Java values
        // to the template.
        template.process(SimpleHash(data, template.configuration.objectWrapper), writer)
        return writer.buffer.toString()
    }


    /**
     * Keys are class name, separator and method name. For example, instance method foo of class
     * Issue gives Issue#foo, and a method of any other type gives Issue.foo.
     */
    class IgnoredMethods {
        private val methods = HashSet<String>()

        /**
         * Returns false and records nothing for a null method. Otherwise it returns true, even if
         * the key was already present.
         */
        fun put(clazz: YClazz, yMethod: YMethod?): Boolean {
            if (yMethod == null) return false
            methods += name(clazz, yMethod)
            return true
        }

        /**
         * Consuming the key means a put marks a method as ignored for only one later check.
         */
        fun isIgnoredThenRemove(yClazz: YClazz, yMethod: YMethod): Boolean {
            return methods.remove(name(yClazz, yMethod))
        }

        private fun name(clazz: YClazz, yMethod: YMethod): String {
            val separator = if (yMethod.methodType == MethodType.INSTANCE) "#" else "."
            return clazz.name + separator + yMethod.name
        }
    }
}
