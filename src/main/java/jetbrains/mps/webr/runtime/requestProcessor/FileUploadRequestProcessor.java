/*
 * Gives the uploaded files of the current request. The multipart body is parsed on the first call,
 * and the file items are cached in a request attribute, so later calls in the same request get the
 * same list.
 */
package jetbrains.mps.webr.runtime.requestProcessor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import javax.servlet.http.HttpServletRequest;
import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import webr.framework.controller.BaseApplication;

/**
 * The files of the current request's multipart upload. The body is parsed on the first call and
 * kept in a request attribute, since it can be read only once.
 */
public class FileUploadRequestProcessor {
  /**
   * Request attribute under which the parsed list is kept for the rest of the request; the
   * class-name prefix keeps it apart from other attributes.
   */
  private static final String FILE_ITEMS = FileUploadRequestProcessor.class.getName() + ".fileItems";

  @SuppressWarnings("unchecked")
  public static Iterable<DiskFileItem> getFileItems() {
    HttpServletRequest request = BaseApplication.getRequest();
    // With no current request, or a request that is not multipart, the result is an empty list and
    // the body is never read.
    if (request == null || !ServletFileUpload.isMultipartContent(request)) {
      return Collections.emptyList();
    }
    List<DiskFileItem> items = (List<DiskFileItem>) request.getAttribute(FILE_ITEMS);
    if (items == null) {
      items = new ArrayList<DiskFileItem>();
      try {
        // Form fields are dropped and only file parts are kept; the cast holds because
        // DiskFileItemFactory makes DiskFileItem items.
        for (FileItem item : new ServletFileUpload(new DiskFileItemFactory()).parseRequest(request)) {
          if (!item.isFormField()) {
            items.add((DiskFileItem) item);
          }
        }
      } catch (FileUploadException e) {
        // A parse failure reaches the caller as an unchecked exception, and nothing is cached, so
        // a later call tries to parse again.
        throw new RuntimeException(e);
      }
      // The list is stored even when it is empty, so a body with only form fields is not parsed a
      // second time.
      request.setAttribute(FILE_ITEMS, items);
    }
    return items;
  }
}
