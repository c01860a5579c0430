/*
 * Picks a MIME type for an uploaded file: the declared content type is kept when its top-level
 * category is known, otherwise the file's bytes are sniffed with a shared Tika detector, with
 * application/octet-stream as the last resort.
 */
package jetbrains.youtrack.core;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import jetbrains.mps.webr.TikaHolder;

import org.apache.commons.fileupload.disk.DiskFileItem;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.tika.mime.MediaType;

public class MimeTypeConverter {

  /**
   * Only the text before the first slash is checked, so "image/png" passes as "image", while
   * "x-foo/bar" or a slashless "weird" gets sniffed.
   */
  private static final Set<String> knownMimeCategories;
  static {
    knownMimeCategories = new HashSet<String>();
    knownMimeCategories.add("text");
    knownMimeCategories.add("image");
    knownMimeCategories.add("audio");
    knownMimeCategories.add("video");
    knownMimeCategories.add("application");
    knownMimeCategories.add("chemical");
    knownMimeCategories.add("model");
    knownMimeCategories.add("font");
    knownMimeCategories.add("message");
    knownMimeCategories.add("multipart");
  }

  protected static Log log = LogFactory.getLog(MimeTypeConverter.class);

  public static String calculateMimeType(DiskFileItem diskFileItem) {
    String contentType = diskFileItem.getContentType();
    // sniff the content when the declared type is missing or has an unknown top-level category
    if (contentType == null || !knownMimeCategories.contains(contentType.split("/")[0])) {
      try (BufferedInputStream in = new BufferedInputStream(diskFileItem.getInputStream())) {
        contentType = TikaHolder.tika.detect(in);
      } catch (IOException ioe) {
        // When sniffing fails, the declared type is kept, so an unknown category is returned
        // unchanged and only a null type reaches the fallback.
        if (log.isWarnEnabled()) {
          log.warn("Can't sniff mime type", ioe);
        }
      }
      if (contentType == null) return MediaType.OCTET_STREAM.toString();
    }
    return contentType;
  }
}
