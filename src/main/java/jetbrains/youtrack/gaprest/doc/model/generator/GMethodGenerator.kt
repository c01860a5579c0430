/*
 * Generates the documentation chapter for one REST method of a resource, plus helpers for anchors,
 * titles, sample ids and request syntax. chapterOfMethod opens a chapter whose id comes from
 * getAnchorIn and whose title comes from customTitle or title(). It then passes the method info,
 * resource, paths and id placeholder to a closure object that renders the body. Sample ids are
 * built on the same anchor, so changing getAnchorIn renames every sample link as well.
 */
package jetbrains.youtrack.gaprest.doc.model.generator

import jetbrains.youtrack.gaprest.doc.model.GHttpMethod
import jetbrains.youtrack.gaprest.doc.model.GMethodInfo
import jetbrains.youtrack.gaprest.doc.model.GResource
import jetbrains.youtrack.gaprest.doc.model.GSampleCommunication
import jetbrains.youtrack.gaprest.doc.model.GType
import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder
import jetbrains.youtrack.gaprest.doc.model.chapter
import jetbrains.youtrack.gaprest.doc.model.code
import jetbrains.youtrack.gaprest.doc.model.tag

import mu.KLogging

interface GMethodGenerator : GDocGenerator, GBasicGenerator {

  companion object : KLogging() {
    /**
     * The backslash stops Kotlin from reading $skip as a string template, so the constant holds
     * the literal dollar-prefixed parameter name.
     */
    private const val SKIP = "\$skip"
    private const val TOP = "\$top"
  }

  /**
   * For GET on typeName Issue with no customTitle, the chapter id is "get-Issue-method" and the
   * title is "Read a Specific Issue".
   */
  fun GapDocStringBuilder.chapterOfMethod(methodInfo: GMethodInfo,
                                          resource: GResource,
                                          absolutePath: String,
                                          idPlaceholder: String?,
                                          resourceHref: String) =
    chapter(id = methodInfo.getAnchorIn(resource),
            title = methodInfo.run {
              customTitle ?: method.title(resource.entityType)
            },
            action = GMethodGeneratorDefaultImplsClosure(this@GMethodGenerator, methodInfo, idPlaceholder, resourceHref, absolutePath, resource))

  /**
   * A null block writes nothing at all. Otherwise it writes an h4 heading followed by a code block
   * tagged with lang.
   */
  fun GapDocStringBuilder.codeBlock(block: String?, title: String, lang: String = "JSON") {
    block?.let {
      tag("h4") { title }
      code("block", lang) { block }
    }
  }

  /**
   * With one sample the id is "<anchor>-sample". With several, pair.first is appended, for example
   * "get-Issue-method-sample-2".
   */
  fun GMethodInfo.toSampleId(resource: GResource, pair: Pair<Int, GSampleCommunication>) =
    if (sampleCommunications.size == 1) getAnchorIn(resource) + "-sample"
    else getAnchorIn(resource) + "-sample-" + pair.first

  /**
   * Same rule as the ids: a lone sample is titled "Sample", otherwise "Sample 2" and so on.
   */
  fun GMethodInfo.toSampleTitle(pair: Pair<Int, GSampleCommunication>) =
    if (sampleCommunications.size == 1) "Sample" else "Sample " + pair.first

  // DELETE takes no query; listing adds the paging parameters
  fun GMethodInfo.getQuerySyntax() =
    if (method == GHttpMethod.DELETE) ""
    else "?{fields}" +
      "${if (method == GHttpMethod.GET_ALL) "&amp;{$TOP}&amp;{$SKIP}" else ""}" +
      queryParameters.joinToString(separator = "", transform = GMethodGeneratorDefaultImplsClosure4)

  /**
   * The when covers every GHttpMethod value, so a new enum constant must be given a title here
   * before this compiles.
   */
  fun GHttpMethod.title(type: GType) =
    when (this) {
      GHttpMethod.GET_ALL -> "Read a List of " + type.typeName.plural
      GHttpMethod.GET -> "Read a Specific " + type.typeName
      GHttpMethod.UPDATE -> "Update a Specific " + type.typeName
      GHttpMethod.DELETE -> "Delete a Specific " + type.typeName
      GHttpMethod.CREATE -> "Add a New " + type.typeName
      GHttpMethod.PUT -> "Change the " + type.typeName
    }

  /**
   * Only the enum name is lowercased and typeName keeps its case, so GET_ALL on Issue gives
   * "get_all-Issue-method".
   */
  fun  GMethodInfo.getAnchorIn(resource: GResource): String =
    method.name.toLowerCase() + "-" + resource.entityType.typeName + "-method"
}
