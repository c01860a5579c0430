/*
 * Exposes admin-only REST endpoints under /import that bulk-load users, project issues, issue
 * links and issue attachments. Every endpoint follows the same path. It checks admin write rights,
 * then lets each incoming bean parse and validate itself into its own item report and merges those
 * reports into one ImportReport. Only error-free items go to an import utility, and only when test
 * is false. The merged report is logged and returned as the response body, with 400 Bad Request
 * when the report counts as failed and 200 otherwise.
 */
package jetbrains.youtrack.restImport;

import com.jetbrains.teamsys.dnq.database.EntityOperations;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Response;

import jetbrains.exodus.entitystore.Entity;
import jetbrains.mps.internal.collections.runtime.ISetSequence;
import jetbrains.mps.internal.collections.runtime.ListSequence;
import jetbrains.mps.internal.collections.runtime.Sequence;
import jetbrains.mps.internal.collections.runtime.SetSequence;
import jetbrains.mps.webr.rpc.rest.filter.runtime.Transactional;
import jetbrains.mps.webr.rpc.rest.runtime.Resource;
import jetbrains.mps.webr.rpc.rest.runtime.Transformer;
import jetbrains.mps.webr.runtime.requestProcessor.FileUploadRequestProcessor;
import jetbrains.youtrack.admin.ImportUtil;
import jetbrains.youtrack.admin.IssueLinkStub;
import jetbrains.youtrack.admin.IssueStub;
import jetbrains.youtrack.admin.UserStub;
import jetbrains.youtrack.rest.OldImportUtil;
import jetbrains.youtrack.rest.security.HasAdminWriteSecurityConstraint;

import org.apache.commons.fileupload.disk.DiskFileItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Transactional
@Path("/import")
@Produces({"application/xml;charset=UTF-8", "application/json;charset=UTF-8"})
public class ImportResource implements Resource {
  private static final Logger LOGGER = LoggerFactory.getLogger(ImportResource.class);

  // Imports users from an XML list. The same loginsToAdd list is handed to every user's parse
  // call, so anything one parse records there is visible when the next user is parsed.
  @PUT
  @Consumes({"application/xml"})
  @Path("/users")

  public Response put_Users(@QueryParam("test") boolean test, List<UserBean> users) {

    LOGGER.debug("Importing users: [test=" + test + "]");

    // restrict to administrators only
    HasAdminWriteSecurityConstraint.check();

    // Collects one item report per user; its failed state later picks the HTTP status.
    ImportReport importReport = new ImportReport();

    List<UserStub> stubsToAdd = ListSequence.fromList(new ArrayList<UserStub>());
    List<String> loginsToAdd = ListSequence.fromList(new ArrayList<String>());
    {
      for (UserBean user : ListSequence.fromList(users)) {
        user.parse(loginsToAdd);
        importReport.add(user.getItemReport());

        if (user.getItemReport().isEmpty()) {
          // The UserBean itself is queued as the UserStub, and only when its own report has no
          // entries.
          ListSequence.fromList(stubsToAdd).addElement(user);
        }
      }
    }


    // With test=true this is a dry run: every user is still parsed and reported, but nothing is
    // written.
    if ((!test)) {
      ImportUtil importUtil = new ImportUtil();
      importUtil.importUsers(stubsToAdd);
    }

    importReport.logErrors();

    // Runs even in test mode and even when no user was queued.
    OldImportUtil.waitForPermissionCacheRecalculation();

    // For example, one bad user among ten can mark the report failed, giving 400 with the full
    // report. The nine valid users were still imported unless test was set.
    Response.ResponseBuilder response = (importReport.isFailed() ? Response.status(Response.Status.BAD_REQUEST) : Response.ok());
    return response.entity(importReport).build();
  }

  // Imports issues into the project named in the path. The path value is turned into a project
  // entity by the projectByShortName transformer, and assigneeGroup is passed straight to the
  // importer.
  @PUT
  @Consumes({"application/xml"})
  @Path("/{project}/issues")

  public Response put_ProjectIssues(@Transformer("projectByShortName") @PathParam("project") Entity project, @QueryParam("assigneeGroup") String assigneeGroup, @QueryParam("test") boolean test, List<IssueBean> issues) {

    LOGGER.debug("Importing issues: [project=" + (project == null ? null : project.getProperty("name")) + ",assigneeGroup=" + assigneeGroup + ",test=" + test + "]");
    // restrict to administrators only
    HasAdminWriteSecurityConstraint.check();

    ImportReport importReport = new ImportReport();

    // An unknown short name yields a null project. The request then gets only a general error, and
    // no issue is parsed or imported.
    if (EntityOperations.equals(project, null)) {
      importReport.setGeneralError("Target project does not exist");
    } else {
      final List<IssueStub> issueStubs = ListSequence.fromList(new ArrayList<IssueStub>());
      // Shared by all issues in the request, so a numberInProject repeated within the batch is
      // reported as not unique on its second use.
      final ISetSequence<Long> addedIssueNumbers = SetSequence.fromSet(new HashSet<Long>());
      for (IssueBean issue : ListSequence.fromList(issues)) {
        issue.parse(project, addedIssueNumbers);
        importReport.add(issue.getItemReport());

        if (issue.getItemReport().isEmpty()) {
          // The stub is the one the bean built in parse; issues with any report entry are left
          // out.
          ListSequence.fromList(issueStubs).addElement(issue.getIssueStub());
        }
      }
      if ((!test)) {
        ImportIssuesUtil importUtil = new ImportIssuesUtil();
        importUtil.importIssues(project, assigneeGroup, issueStubs);
      }
    }

    importReport.logErrors();

    OldImportUtil.waitForPermissionCacheRecalculation();

    Response.ResponseBuilder response = (importReport.isFailed() ? Response.status(Response.Status.BAD_REQUEST) : Response.ok());
    return response.entity(importReport).build();
  }

  // Imports issue links given in either of two XML element lists of one LinksList body.
  @PUT
  @Consumes({"application/xml"})
  @Path("/links")

  public Response put_Links(@QueryParam("test") boolean test, LinksList links) {

    LOGGER.debug("Importing links: [test=" + test + "]");
    // restrict to administrators only
    HasAdminWriteSecurityConstraint.check();

    ImportReport importReport = new ImportReport();
    final List<IssueLinkStub> issueLinkStubs = ListSequence.fromList(new ArrayList<IssueLinkStub>());
    // One set is passed to every LinkBean's parse across both loops, so links in both formats are
    // checked against the same state.
    final ISetSequence<LinkBean> alreadyProcessed = SetSequence.fromSet(new HashSet<LinkBean>());
    // New-format links are processed before old-format ones, so with a shared set the new ones are
    // seen first.
    for (Link newLink : ListSequence.fromList(links.getIssueLink())) {
      LinkBean linkBean = new LinkBean(newLink);
      processLinkBean(importReport, linkBean, issueLinkStubs, alreadyProcessed);
    }
    for (LinkOld oldLink : ListSequence.fromList(links.getLink())) {
      LinkBean linkBean = new LinkBean(oldLink);
      processLinkBean(importReport, linkBean, issueLinkStubs, alreadyProcessed);
    }
    // No permission-cache wait follows here, unlike the user and issue imports.
    if ((!test)) {
      ImportUtil importUtil = new ImportUtil();
      importUtil.importLinks(issueLinkStubs);
    }
    importReport.logErrors();

    Response.ResponseBuilder response = (importReport.isFailed() ? Response.status(Response.Status.BAD_REQUEST) : Response.ok());
    return response.entity(importReport).build();
  }

  // Imports one attachment for the issue given in the path. The file comes from the multipart
  // upload, and author, group and creation time come from query parameters.
  @POST
  @Path("/{issue}/attachment")

  public Response post_IssueAttachment(@PathParam("issue") String issue, @QueryParam("test") boolean test, @QueryParam("authorLogin") String authorLogin, @QueryParam("group") String group, @QueryParam("created") Long created) {

    LOGGER.debug("Importing attachment: [issue=" + issue + ",test=" + test + ",authorLogin=" + authorLogin + ",group=" + group + ",created=" + created + "]");
    // restrict to administrators only
    HasAdminWriteSecurityConstraint.check();

    ImportReport importReport = new ImportReport();

    AttachmentBean attachmentBean = new AttachmentBean();
    // Only the first uploaded file item is used and is cast to DiskFileItem; any further files are
    // ignored.
    attachmentBean.parse(issue, authorLogin, group, created, (DiskFileItem) Sequence.fromIterable(FileUploadRequestProcessor.getFileItems()).first());
    importReport.add(attachmentBean.getItemReport());
    // A single attachment is imported only when not in test mode and its own report is empty.
    if ((!test && attachmentBean.getItemReport().isEmpty())) {
      ImportUtil importUtil = new ImportUtil();
      importUtil.importAttachment(attachmentBean);
    }

    importReport.logErrors();
    Response.ResponseBuilder response = (importReport.isFailed() ? Response.status(Response.Status.BAD_REQUEST) : Response.ok());
    return response.entity(importReport).build();
  }

  // Parses one link against the shared set, merges its report, and queues the bean as an
  // IssueLinkStub only when its report is empty.
  private void processLinkBean(ImportReport importReport, final LinkBean linkBean, final List<IssueLinkStub> issueLinkStubs, final Set<LinkBean> alreadyProcessed) {
    linkBean.parse(alreadyProcessed);
    importReport.add(linkBean.getItemReport());

    if (linkBean.getItemReport().isEmpty()) {
      ListSequence.fromList(issueLinkStubs).addElement(linkBean);
    }
  }
}
