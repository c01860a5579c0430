package jetbrains.youtrack.gaprest.doc.model.generator

/**
 * Generator that writes documentation of the collected REST resources.
 */
interface GResourceGenerator
