/*
 * Writes a Stardust documentation set for the REST model into a fresh output directory. generate
 * wipes and recreates the target, builds an entity-type tree and a resource tree, then writes a
 * ytr.tree table of contents, one file per entity type, and one file per resource, walking each
 * tree depth-first. Resource paths build up from "/api" downwards, so each resource's file id
 * depends on its ancestors. A resource with entity methods also gets a separate operations file.
 */
package jetbrains.youtrack.gaprest.doc.model.generator

import java.io.File
import java.io.FileWriter
import java.nio.file.Files

import jetbrains.youtrack.gaprest.doc.model.GEntityType
import jetbrains.youtrack.gaprest.doc.model.GEntityTypeTreeNode
import jetbrains.youtrack.gaprest.doc.model.GResource
import jetbrains.youtrack.gaprest.doc.model.GResourceTreeNode
import jetbrains.youtrack.gaprest.doc.model.GType
import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder
import jetbrains.youtrack.gaprest.doc.model.ModelCollector
import jetbrains.youtrack.gaprest.doc.model.generateEntityTree
import jetbrains.youtrack.gaprest.doc.model.generateResourceTree
import jetbrains.youtrack.gaprest.doc.model.productProfile

import mu.KLogging

/**
 * Main entry-point for RESTAPI doc generator
 */
class StardustGenerator : GEntityGenerator, GResourceGenerator {
  fun generate(types: Collection<GType>, resources: List<GResource>, generatedArtifactsRoot: String) {
    // Only GEntityType instances are kept; any other GType in the collection is dropped here.
    val entityTypes: List<GEntityType> = types.mapNotNull { it as? GEntityType }
    logger.info { "About to generate docs for ${entityTypes.size} entity types" }

    val dest = File(generatedArtifactsRoot)
    // An existing directory is deleted with all its contents so files from an earlier run cannot
    // remain; an existing plain file stops the run instead.
    if (dest.exists()) {
      if (dest.isDirectory) {
        dest.deleteRecursively()
      } else {
        throw IllegalArgumentException("${dest.absolutePath} is not a directory")
      }
    }
    // createDirectories also creates any missing parent directories.
    Files.createDirectories(dest.toPath())

    val resourceTree = resources.generateResourceTree()
    val entityTypeTree = entityTypes.generateEntityTree()

    generateToc(entityTypeTree, resourceTree, dest)
    generateDoc(entityTypeTree, dest)
    generateIndex(resourceTree).sortedBy { it.first }

    generateDoc(resourceTree, dest)
  }

  private fun generateDoc(resourceTree: GEntityTypeTreeNode, dest: File) {
    dfsEntityDocs(dest, resourceTree)
  }

  private fun dfsEntityDocs(dest: File, node: GEntityTypeTreeNode) {
    generateEntityDoc(node, dest)
    node.children.forEach { child ->
      dfsEntityDocs(dest, child)
    }
  }

  private fun generateEntityDoc(node: GEntityTypeTreeNode, dest: File) {
    // A node without a wrapped type writes nothing, but dfsEntityDocs still visits its children.
    val type = node.wrapped ?: return

    val file = File(dest, getHref(type))
    file.createNewFile()

    FileWriter(file).apply {
      // The doc receives only the wrapped types of direct children, not deeper descendants.
      write(generateDoc(type, node.children.mapNotNull { it.wrapped }))
      close()
    }
  }

  private fun generateIndex(resourceTree: GResourceTreeNode): List<Pair<String, GResource>> {
    val list = ArrayList<Pair<String,GResource>>()
    appendIndex(list, resourceTree, "")
    return list
  }

  private fun appendIndex(
    list: MutableList<Pair<String, GResource>>, treeNode: GResourceTreeNode,
    parentUrl: String
  ) {
    // Example: parentUrl "/admin" and path "users" give "/admin/users"; a node without a resource
    // passes parentUrl on unchanged and adds no entry.
    val url: String = treeNode.resource?.run { parentUrl + "/" + path } ?: parentUrl
    treeNode.resource?.run { list.add(url to this) }

    treeNode.children.forEach {
      appendIndex(list, it, url)
    }
  }

  private fun generateDoc(resourceTree: GResourceTreeNode, dest: File) {
    dfsResourceDocs(dest, "/api", resourceTree)
  }

  private fun dfsResourceDocs(
    dest: File,
    parentResourcePath: String,
    node: GResourceTreeNode
  ) {
    // Both files for this node are named from the parent's path, which is computed before this
    // node's own segment is appended.
    generateResourceDoc(node, parentResourcePath, dest)
    generateOperationsDoc(node, parentResourcePath, dest)

    // Children inherit the parent path plus "/" and getRelativePathWithId, so their ids nest under
    // this resource; a node without a resource passes the path through.
    val resourcePath = node.resource?.run {
      parentResourcePath + "/" + getRelativePathWithId(this)
    } ?: parentResourcePath

    node.children.forEach {
      dfsResourceDocs(dest, resourcePath, it)
    }
  }


  private fun generateResourceDoc(node: GResourceTreeNode, parentResourcePath: String, dest: File) {
    val resource = node.resource ?: return

    // The file name comes from toResourceId over the resource and its parent path, with ".xml"
    // appended.
    val file = File(dest, toResourceId(resource, parentResourcePath) + ".xml")
    file.createNewFile()

    FileWriter(file).use { fw ->
      fw.write(generateDoc(resource, parentResourcePath,
                           asOperationsContainer = false,
                           unique = node.unique))
    }
  }

  private fun generateOperationsDoc(node: GResourceTreeNode, parentResourcePath: String, dest: File) {
    val resource = node.resource ?: return
    // Resources without entity methods get no operations file.
    if (!getHasEntityMethods(resource)) return

    val file = File(dest, toOperationsId(resource, parentResourcePath) + ".xml")
    file.createNewFile()

    FileWriter(file).use { fw ->
      fw.write(generateDoc(resource, parentResourcePath,
                           asOperationsContainer = true,
                           unique = node.unique))
    }
  }

  private fun generateToc(entityTypeTree: GEntityTypeTreeNode, resourceTree: GResourceTreeNode, dest: File) {
    val builder = GapDocStringBuilder()
    with (builder) {
      +"<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
      +"<!DOCTYPE topic SYSTEM \"https://resources.jetbrains.com/stardust/html-entities.dtd\">"
      // Inside the "ytr" profile, entity entries are written before resource entries.
      productProfile("ytr", "YouTrack REST API Reference") {
        generateEntityToc(entityTypeTree)
        generateResourceToc(resourceTree)
      }
    }

    val toc = builder.toString()

    val file = File(dest, "ytr.tree")
    file.createNewFile()

    FileWriter(file).use { fw ->
      fw.write(toc)
    }
  }


  companion object : KLogging() {

    @JvmStatic
    fun main(args: Array<String>) {
      // Collect all restapi descriptions
      val modelCollector = ModelCollector()

      val types = modelCollector.gTypesHolder.getAllTypes()
      val resources: List<GResource> = modelCollector.gResources

      val generator = StardustGenerator()
      // args[0] is the output root; running with no arguments throws
      // ArrayIndexOutOfBoundsException.
      generator.generate(types, resources, args[0])
    }
  }
}
