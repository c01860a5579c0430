/*
 * Reads one configuration parameter, splits it into file, project and field parts, resolves those
 * names into projects, custom field prototypes and per-project bundle fields, and moves event data
 * to and from JSON files. The string helpers take comma-separated parts such as those
 * extractParams returns. createProjectsSchema builds a lookup from project to field prototype id
 * to bundle element name. Lookups against the persistent store run inside transactional blocks.
 */
package jetbrains.youtrack.event.refactoring.reusable

import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.KotlinModule
import jetbrains.charisma.customfields.complex.common.XdBundleProjectCustomField
import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.persistence.fields.XdField
import jetbrains.charisma.main.config.ConfigurationParameter
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.core.persistent.issue.XdProject
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.firstOrNull
import mu.KLogging
import java.io.File

abstract class ReusableRefactoringCustomFieldEvents : ReusableEventRefactoring() {
    companion object : KLogging() {
        private const val PARAM_SEPARATOR = ":"
        private const val VALUE_SEPARATOR = ","
        private const val VALUE_WILDCARD = "all"
    }

    /**
     * A new mapper is built on every access. It ignores JSON properties the target class lacks and
     * uses the Kotlin module so data classes can be constructed.
     */
    val mapper: ObjectMapper
        get() = ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false).registerModule(KotlinModule.Builder().build())

    fun File.write(events: Any) {
        bufferedWriter().use {
            it.write(mapper.writeValueAsString(events))
        }
    }

    /**
     * Inline with reified T so that T::class.java is available at runtime; the whole file is read
     * into memory before parsing.
     */
    inline fun <reified T> File.read(): T {
        return mapper.readValue(bufferedReader().use { it.readText() }, T::class.java)
    }

    fun extractParams(): List<String> {
        // The !! throws when the option is not set at all.
        val parameter = ConfigurationParameter.getParameter(optionKey)!!
        val list = parameter.split(PARAM_SEPARATOR)
        // For example, "events.json:JT:State,Type" splits into 3 parts and passes, while
        // "events.json:JT" has 2 and throws with the usage text below.
        if (list.size < 3) {
            val template = "Parameter [${optionKey}] contains incorrect value $list\n" +
                    "Correct value is a string splitting by `$PARAM_SEPARATOR` at least into 3 parts:\n" +
                    "[file] - name or absolute path of the json file to read/write\n" +
                    "[projects] - list of project short names separated by `$VALUE_SEPARATOR` or wildcard `$VALUE_WILDCARD`\n" +
                    "[fields] - list of field names separated by `$VALUE_SEPARATOR`\n" +
                    "(from) - left inclusive bound of optional time interval for event filtering\n" +
                    "(till) - right inclusive bound of optional time interval for event filtering\n" +
                    "Example: -D${optionKey}=\"events.json${PARAM_SEPARATOR}JT${PARAM_SEPARATOR}State,Type\""
            throw Exception(template)
        }
        return list
    }

    // Returns null when the wildcard is given, meaning all projects
    fun String.toProjects(): List<XdProject>? =
        if (toLowerCase() != VALUE_WILDCARD) {
            this.split(VALUE_SEPARATOR).map(::findProject)
        } else {
            null
        }

    fun String.toPrototypes(): List<XdCustomFieldPrototype> =
        this.split(VALUE_SEPARATOR).map(::findPrototype)

    fun XdProject.findProjectFields(fieldNames: String): List<XdBundleProjectCustomField> {
        return transactional(ReusableRefactoringCustomFieldEventsFindProjectFieldsClosure(fieldNames, this))
    }

    fun findFieldPrototypes(fieldNames: String): List<XdCustomFieldPrototype> =
        transactional {
            // Every name must resolve, and the first matching prototype is taken; one unknown name
            // throws and no list is returned.
            fieldNames.split(VALUE_SEPARATOR).map { name ->
                XdCustomFieldPrototype.findPrototypes(name).firstOrNull()
                        ?: throw RuntimeException("Could not find custom field prototype with name [$name]")
            }
        }

    protected data class ProjectInfo(val fieldsMap: Map<String, FieldInfo>)

    /**
     * bundleMap is keyed by bundle element name, and associateBy keeps the last element when two
     * share a name.
     */
    protected data class FieldInfo(val memberName: String, val bundleMap: Map<String, XdField>)

    protected fun Iterable<XdProject>.createProjectsSchema(fieldNames: String): Map<XdProject, ProjectInfo> {
        /**
         * fieldsMap is keyed by prototype id; if a project occurs twice in the input, the later
         * entry replaces the earlier one.
         */
        return associate { project ->
            Pair<XdProject, ProjectInfo>(project, ProjectInfo(
                    fieldsMap = project.findProjectFields(fieldNames).associate { field ->
                        Pair<String, FieldInfo>(field.prototype.id, FieldInfo(
                                memberName = field.prototype.id,
                                bundleMap = field.bundle.children.asSequence().associateBy { it.name }
                        ))
                    }
            ))
        }
    }

    /**
     * For example, projects "JT,ABC", fields "State,Type" and suffix "out" give
     * "JT-ABC_State-Type_out.json".
     */
    fun outputFileName(projectNames: String, fieldNames: String, suffix: String): String {
        val pp = projectNames.split(VALUE_SEPARATOR).joinToString("-")
        val fp = fieldNames.split(VALUE_SEPARATOR).joinToString("-")
        return "${pp}_${fp}_${suffix}.json"
    }
}
