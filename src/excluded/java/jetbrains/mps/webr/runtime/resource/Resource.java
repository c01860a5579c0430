/*
 * Loads a resource's whole text as UTF-8 through ServletUtil, preferring a minified sibling file,
 * and keeps it with its detected MIME type and modification time. The constructor finds the file,
 * records its timestamp and MIME type, then reads it. update finds the file again and reloads the
 * text when its timestamp differs from the stored one. Every wrapper opened is closed in a finally
 * block.
 */
package jetbrains.mps.webr.runtime.resource;

import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import jetbrains.exodus.util.StringInterner;
import jetbrains.mps.webr.TikaHolder;
import jetbrains.mps.webr.javascript.runtime.jsDependencies.UrlGetter;
import jetbrains.mps.webr.runtime.servlet.ResourceWrapper;
import jetbrains.mps.webr.runtime.servlet.ServletUtil;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Resource  {
  private static final String[] MIN_SUFFIXES = new String[] {"-min.", ".min."};
  /**
   * Content strings go through one shared interner, so equal texts loaded for different resources
   * can share a single instance.
   */
  private static final StringInterner CONTENT_INTERNER = StringInterner.newInterner(1563);
  protected static Log log = LogFactory.getLog(Resource.class);

  private long lastModified;
  private String content;
  private String mimeType;
  private String resourcePath;

  public Resource(UrlGetter resourcePath) {
    if (log.isDebugEnabled()) {
      log.debug("Create new resource [" + resourcePath.getResourcePath() + "]");
    }
    ResourceWrapper wrapper = null;
    try {
      // The path is interned before getWrapper runs, because getWrapper reads it and may replace
      // it with the minified path.
      this.resourcePath = StringInterner.intern(resourcePath.getResourcePath());
      wrapper = getWrapper();
      if (wrapper == null) {
        throw new IllegalArgumentException("Can't find resource [" + resourcePath.getResourcePath() + "]");
      }
      lastModified = wrapper.lastModified();
      // The MIME type is detected from the path as requested, not from any minified variant chosen
      // by getWrapper.
      mimeType = StringInterner.intern(TikaHolder.tika.detect(resourcePath.getResourcePath()));
      load(wrapper);
    }
    catch (IOException e) {
      throw new RuntimeException(e);
    } finally {
      if (wrapper != null) {
        wrapper.close();
      }
    }
  }

  void writeTo(Writer output) throws IOException {
    if (log.isDebugEnabled()) {
      log.debug("Write resource to output [" + resourcePath + "]");
    }
    output.write(content);
  }

  private void load(ResourceWrapper wrapper) throws IOException {
    content = CONTENT_INTERNER.doIntern(loadResource(wrapper));
  }

  boolean update() {
    ResourceWrapper wrapper = getWrapper();
    if (wrapper == null) {
      return false;
    }
    try {
      // Only a timestamp that differs from the stored lastModified triggers a reload. True means
      // the content was reloaded; false means it was unchanged or no file was found.
      if(wrapper.lastModified() != lastModified) {
        try {
          load(wrapper);
          return true;
        }
        catch (IOException e) {
          throw new RuntimeException(e);
        }
      }
      return false;
    } finally {
      wrapper.close();
    }
  }

  private ResourceWrapper getWrapper() {
    String fullPath = FilenameUtils.getFullPath(resourcePath);
    String baseName = FilenameUtils.getBaseName(resourcePath);
    String ext = FilenameUtils.getExtension(resourcePath);
    String pathAndName = fullPath + baseName;

    ResourceWrapper wrapper = null;
    String minFilePath = resourcePath;
    // For "js/app.js" the candidates are "js/app-min.js", then "js/app.min.js", and only if
    // neither exists "js/app.js" itself. The first hit wins and becomes resourcePath.
    for (String suffix : MIN_SUFFIXES) {
      minFilePath = pathAndName + suffix + ext;
      wrapper = ServletUtil.getResourceWrapper(minFilePath);
      if(wrapper != null) {
        break;
      }
    }
    if (wrapper != null) {
      resourcePath = minFilePath;
    }
    else {
      wrapper = ServletUtil.getResourceWrapper(resourcePath);
    }
    return wrapper;
  }

  String getContent() {
    return content;
  }

  String getMimeType() {
    return mimeType;
  }

  /**
   * Reads the stream to its end; closing it is left to the caller's wrapper.close().
   */
  private String loadResource(ResourceWrapper wrapper) throws IOException {
    return IOUtils.toString(wrapper.inputStream(), StandardCharsets.UTF_8.toString());
  }
}
