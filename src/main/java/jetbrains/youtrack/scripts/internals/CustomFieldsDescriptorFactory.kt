/*
 * Writes the workflow-visible bundles, types, projects, project defaults and groups to a temporary
 * XML file. Before writing, it renames the dateTime and text field types to instant and string.
 * createCustomFieldsDescriptor loads the data through retrieveAndTransformYProjects, which
 * rebuilds each project and the defaults through replaceTypes. It then marshals the result with
 * JAXB as a formatted fragment under an instance root element.
 */
package jetbrains.youtrack.scripts.internals

import java.io.File
import java.io.FileWriter

import javax.xml.bind.JAXBContext
import javax.xml.bind.JAXBElement
import javax.xml.bind.Marshaller
import javax.xml.namespace.QName

import jetbrains.youtrack.scripts.access.AccessControlDomain
import jetbrains.youtrack.scripts.gaprest.yDataLoader
import jetbrains.youtrack.scripts.meta.YCustomField
import jetbrains.youtrack.scripts.meta.YProject
import jetbrains.youtrack.scripts.meta.YProjects
import jetbrains.youtrack.scripts.meta.YType
import jetbrains.youtrack.scripts.meta.YTypeReference

object CustomFieldsDescriptorFactory {

    fun createCustomFieldsDescriptor(): File {
        // The file is deleted when the JVM exits, so callers must read it before shutdown.
        val cfFile: File = File.createTempFile("customFields", ".xml").also { it.deleteOnExit() }
        val cfData = retrieveAndTransformYProjects()
        FileWriter(cfFile).use { writer ->
            JAXBContext.newInstance(YProjects::class.java).createMarshaller()
                .also {
                    it.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true)
                    // The fragment setting leaves out the XML declaration.
                    it.setProperty(Marshaller.JAXB_FRAGMENT, true)
                }.marshal(JAXBElement(QName("instance"), YProjects::class.java, cfData), writer)
        }
        return cfFile
    }


    private fun retrieveAndTransformYProjects(): YProjects {
        return yDataLoader.getYProjects(AccessControlDomain.WORKFLOW).let { yProjects ->
            // Field type names replaced by the names of existing types
            val toReplace = mapOf("dateTime" to "instant", "text" to "string")
            YProjects(
                yProjects.bundles,
                yProjects.types,
                yProjects.projects.map { project -> replaceTypes(project, toReplace, yProjects.types) },
                replaceTypes(yProjects.projectDefaults, toReplace, yProjects.types),
                yProjects.groups

            )
        }

    }

    private fun replaceTypes(yProject: YProject, mapping: Map<String, String>, yTypes: List<YType>): YProject {
        return YProject(
            yProject.name,
            yProject.fields.map { field ->
                val fNew = mapping[field.type.name]
                // Unmapped types keep the original field. A mapped type gets a new reference to
                // the existing type of the target name, with the same cardinality, so a dateTime
                // field becomes instant. first throws if no type has that name.
                if (fNew == null) field
                else YCustomField(field.name, field.localizedName, field.domain, field.id, YTypeReference(yTypes.first { it.name == fNew }, field.typeRef.cardinality))
            }
        )
    }
}
