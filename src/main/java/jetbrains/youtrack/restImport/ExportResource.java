/*
 * REST resource under /export that returns pages of a project's issues or of all issue links, as
 * XML or JSON, inside a transaction. Both endpoints need admin read rights, and the issue endpoint
 * also needs global user read rights. In both, "after" skips items and "max" takes items. max
 * defaults to 10, is raised to at least 1, and is capped by the maxExportItems setting of the
 * applicationMetaData bean.
 */
package jetbrains.youtrack.restImport;

import com.jetbrains.teamsys.dnq.association.PrimitiveAssociationSemantics;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;

import jetbrains.charisma.links.IssueLinksUtilKt;
import jetbrains.charisma.persistent.link.LinkSourceTarget;
import jetbrains.exodus.entitystore.Entity;
import jetbrains.mps.internal.collections.runtime.Sequence;
import jetbrains.mps.webr.rpc.rest.filter.runtime.Transactional;
import jetbrains.mps.webr.rpc.rest.runtime.Resource;
import jetbrains.mps.webr.rpc.rest.runtime.Transformer;
import jetbrains.springframework.configuration.runtime.ServiceLocator;
import jetbrains.teamsys.dnq.runtime.queries.QueryOperations;
import jetbrains.youtrack.core.persistent.issue.XdIssue;
import jetbrains.youtrack.core.persistent.issue.XdProject;
import jetbrains.youtrack.core.security.Permissions;
import jetbrains.youtrack.rest.security.HasAdminReadSecurityConstraint;
import jetbrains.youtrack.rest.security.HasGlobalReadUserSecurityConstraint;

import kotlinx.dnq.query.XdQuery;

@Produces({"application/xml;charset=UTF-8", "application/json;charset=UTF-8"})
@Path("/export")
@Transactional
public class ExportResource implements Resource {
  public ExportResource() {
  }

  @Path("/{project}/issues")
  @GET
  public IssuesList get_ProjectIssues(@PathParam("project") @Transformer("projectById") final XdProject project_path, @QueryParam("after") Integer after, @QueryParam("max") Integer max) {
    HasAdminReadSecurityConstraint.check();
    HasGlobalReadUserSecurityConstraint.check();
    // Drafts and deleted issues are removed before paging, so "after" counts only visible issues.
    Iterable<Entity> result = ((Permissions) ServiceLocator.getBean("permissions")).excludeDraftsAndDeleted((XdQuery) project_path.getIssues()).getEntityIterable();
    // A null, zero or negative "after" starts from the first item.
    if (after != null && after > 0) {
      result = QueryOperations.skip(result, after);
    }
    // Worked example with maxExportItems at 100: max null gives 10, max 0 or -5 gives 1, max 500
    // gives 100.
    max = Math.min((max == null ? 10 : Math.max(1, max)),
        ((Integer) PrimitiveAssociationSemantics.get((Entity) ServiceLocator.getBean("applicationMetaData"), "maxExportItems", Integer.class, null)).intValue());
    result = QueryOperations.take(result, max);
    return new IssuesList(result);
  }

  @Path("/links")
  @GET
  public LinksList get_Links(@QueryParam("after") Integer after, @QueryParam("max") Integer max) {
    HasAdminReadSecurityConstraint.check();
    // Links are taken across all issues, not per project, and this endpoint has no global user
    // read check.
    Iterable<LinkSourceTarget> result = IssueLinksUtilKt.selectLinks(XdIssue.Companion.all());
    if (after != null && after > 0) {
      result = Sequence.fromIterable(result).skip(after);
    }
    return new LinksList(Sequence.fromIterable(result).take(getMaxElementsToImport(max)));
  }

  // The same clamp as the issue endpoint uses inline; here it is applied only to the links
  // endpoint.
  private int getMaxElementsToImport(Integer max) {
    return Math.min((max == null ? 10 : Math.max(1, max)),
        ((Integer) PrimitiveAssociationSemantics.get((Entity) ServiceLocator.getBean("applicationMetaData"), "maxExportItems", Integer.class, null)).intValue());
  }
}
