/*
 * Writes the documentation section for one REST method into a GapDocStringBuilder and returns the
 * method's sample communications. The sections always come in this order: method docs, optional
 * permissions, a generic request code block, an optional id table, a parameter table, then one
 * chapter per sample. Separate helper function objects write most headings and rows. The shared
 * generator supplies doc text, permission lists, sample ids and titles, and code blocks.
 */
package jetbrains.youtrack.gaprest.doc.model.generator

import jetbrains.youtrack.gaprest.doc.model.GHttpMethod
import jetbrains.youtrack.gaprest.doc.model.GMethodInfo
import jetbrains.youtrack.gaprest.doc.model.GResource
import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder
import jetbrains.youtrack.gaprest.doc.model.chapter
import jetbrains.youtrack.gaprest.doc.model.code
import jetbrains.youtrack.gaprest.doc.model.p
import jetbrains.youtrack.gaprest.doc.model.tag
import jetbrains.youtrack.gaprest.doc.model.table
import jetbrains.youtrack.gaprest.doc.model.td
import jetbrains.youtrack.gaprest.doc.model.tr

internal class GMethodGeneratorDefaultImplsClosure(val generator: GMethodGenerator,
                                                   val methodInfo: GMethodInfo,
                                                   val idPlaceholder: String?,
                                                   val resourceHref: String,
                                                   val absolutePath: String,
                                                   val resource: GResource) : ((GapDocStringBuilder) -> Any) {

    override fun invoke(b: GapDocStringBuilder): Any {

        generator.buildDocOr(b, methodInfo, true, GMethodGeneratorDefaultImplsClosure1x1(methodInfo, resourceHref))

        // The heading and the permission list appear only when buildPermissions is non-null.
        methodInfo.buildPermissions?.also {
            b.tag("h4", action = GMethodGeneratorDefaultImplsClosure1x2x1)
            generator.buildPermissions(b, methodInfo.buildPermissions)
        }

        b.tag("h4", action = GMethodGeneratorDefaultImplsClosure1x3)
        b.code("block", "Generic", GMethodGeneratorDefaultImplsClosure1x4(methodInfo, absolutePath, generator))

        // A null idPlaceholder skips this table entirely.
        if (idPlaceholder != null) {
            b.table(atts = mapOf("style" to "none"), action = GMethodGeneratorDefaultImplsClosure1x5x1(idPlaceholder, methodInfo, resource))
        }

        b.tag("h4", action = GMethodGeneratorDefaultImplsClosure1x6)

        b.table("100%") {

            tr(GMethodGeneratorDefaultImplsClosure1x7x1)
            tr(GMethodGeneratorDefaultImplsClosure1x7x2(resource))

            // Only GET_ALL methods get these two extra rows.
            if (methodInfo.method == GHttpMethod.GET_ALL) {
                tr(GMethodGeneratorDefaultImplsClosure1x7x3)
                tr(GMethodGeneratorDefaultImplsClosure1x7x4)
            }

            // Each query parameter gets one row of three cells, and buildDocOrAddTodo on the
            // generator fills the last cell.
            methodInfo.queryParameters.forEach { param ->
                tr {
                    td(action = GMethodGeneratorDefaultImplsClosure1x7x5x1x1(param))
                    td(action = GMethodGeneratorDefaultImplsClosure1x7x5x1x2(param))
                    td { generator.buildDocOrAddTodo(this, param) }
                }
            }
        }

        val sampleCommunications = methodInfo.sampleCommunications
        // A method with no samples is only logged. Generation continues, and no sample chapters
        // are written.
        if (sampleCommunications.isEmpty()) {
            GMethodGenerator.logger.error { "MISSING SAMPLE: $methodInfo [$resourceHref]" }
        }

        sampleCommunications.withIndex().forEach { (i, comm) ->
            val comId = (i + 1).let { index -> with(generator) { methodInfo.toSampleId(resource, index to comm) } }
            val comTitle = (i + 1).let { index -> with(generator) { methodInfo.toSampleTitle(index to comm) } }
            b.chapter(comId, comTitle) {
                // The paragraph is written only when sampleDoc is non-null.
                comm.sampleDoc?.also { sampleDoc -> p { sampleDoc } }
                with(generator) {
                    codeBlock(comm.requestCurl, "Sample request", "cURL")
                    codeBlock(comm.requestBody, "Sample request body")
                    codeBlock(comm.responseBody, "Sample response body")
                }
            }
        }

        // The builder action returns the sample list, which is empty when the method has no
        // samples.
        return sampleCommunications
    }

}
