/*
 * Activates a signed-up user account from a code carried in the request path, then sends the
 * browser to the web UI with a permanent redirect. The GET handler reads the code from the request
 * attributes and passes it to the signup manager. It maps the manager's failures onto HTTP client
 * errors. The class holds no state beyond the injected manager.
 */
package com.telralix.nexus.account.api;

import com.google.common.base.Preconditions;
import com.telralix.nexus.account.UserSignupManager;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.codehaus.enunciate.contract.jaxrs.ResourceMethodSignature;
import org.restlet.Context;
import org.restlet.data.Request;
import org.restlet.data.Response;
import org.restlet.data.Status;
import org.restlet.resource.ResourceException;
import org.restlet.resource.Variant;
import org.sonatype.configuration.validation.InvalidConfigurationException;
import org.sonatype.nexus.rest.AbstractNexusPlexusResource;
import org.sonatype.plexus.rest.resource.PathProtectionDescriptor;
import org.sonatype.plexus.rest.resource.PlexusResourceException;
import org.sonatype.security.usermanagement.NoSuchUserManagerException;
import org.sonatype.security.usermanagement.UserNotFoundException;

@Path("/user_account_activation/{activationCode}")
@Produces({
    MediaType.APPLICATION_XML,
    MediaType.APPLICATION_JSON
})
@Consumes({
    MediaType.APPLICATION_XML,
    MediaType.APPLICATION_JSON
})
@Named("UserAccountActivationPlexusResource")
@Singleton
public class UserAccountActivationPlexusResource
    extends AbstractNexusPlexusResource
{

  // Must stay equal to the {activationCode} variable in the path template, because
  // getActivationCode looks the code up under this key.
  public static final String ACTIVATION_CODE_KEY = "activationCode";

  private final UserSignupManager userSignupManager;

  @Inject
  public UserAccountActivationPlexusResource(UserSignupManager userSignupManager) {
    // Fails at construction with NullPointerException instead of on the first request.
    this.userSignupManager = Preconditions.checkNotNull(userSignupManager);
  }

  public Object getPayloadInstance() {
    // No payload object is offered because the resource only handles GET and reads nothing from a
    // body.
    return null;
  }

  public String getResourceUri() {
    return "/user_account_activation/{activationCode}";
  }

  public PathProtectionDescriptor getResourceProtection() {
    // The wildcard pattern covers every code under the path, and the filter string names basic
    // authentication plus the nexus:useraccountact permission.
    return new PathProtectionDescriptor(
        "/user_account_activation/*",
        "authcBasic,perms[nexus:useraccountact]");
  }

  @GET
  @ResourceMethodSignature(pathParams = @PathParam(UserAccountActivationPlexusResource.ACTIVATION_CODE_KEY), output = String.class)
  public Object get(Context context, Request request, Response response, Variant variant)
      throws ResourceException
  {
    try {
      // Get activation code, and activate user by this ActivationCode
      String activationCode = this.getActivationCode(request);
      // Activation runs before the redirect, so a code the manager rejects never reaches the
      // profile page and surfaces as one of the error statuses below.
      this.userSignupManager.activateAccount(activationCode);

      // Redirect to new user profile page
      response.redirectPermanent(this.createRootReference(request,
          "index.html#forceprofile"));

      // No entity is returned, since the redirect set on the response is the whole reply.
      return null;
    }
    catch (UserNotFoundException e) {
      // An unknown code, reported as UserNotFoundException, becomes 404 Not Found.
      throw new ResourceException(Status.CLIENT_ERROR_NOT_FOUND, e);
    }
    catch (NoSuchUserManagerException e) {
      // A missing user manager here, like an invalid configuration below, becomes 400 Bad Request
      // wrapped in the Plexus exception type.
      throw new PlexusResourceException(Status.CLIENT_ERROR_BAD_REQUEST, e);
    }
    catch (InvalidConfigurationException e) {
      throw new PlexusResourceException(Status.CLIENT_ERROR_BAD_REQUEST, e);
    }
  }

  /**
   * Get activation code from the request attributes
   */
  protected String getActivationCode(Request request) {
    // The router fills this attribute from the {activationCode} segment of the matched URI.
    return request.getAttributes().get(ACTIVATION_CODE_KEY).toString();
  }

}
