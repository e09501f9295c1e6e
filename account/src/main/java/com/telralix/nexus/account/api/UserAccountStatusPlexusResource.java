/*
 * Serves a REST endpoint that reports and changes whether account sign-up is enabled, delegating
 * both actions to the injected UserSignupManager. GET wraps the current flag in a response DTO.
 * PUT reads the enabled flag from the unmarshalled request DTO, asks the manager to enable or
 * disable sign-up, then reads the flag again through the same helper that GET uses. Checked
 * exceptions from the manager are logged and turned into Restlet ResourceExceptions with a 400 or
 * 500 status. XStream is given the DTO annotations so that XML and JSON bodies map onto these
 * types.
 */
package com.telralix.nexus.account.api;

import com.google.common.base.Preconditions;
import com.telralix.nexus.account.UserSignupManager;
import com.telralix.nexus.account.api.dto.UserAccountStatusDTO;
import com.telralix.nexus.account.api.dto.UserAccountStatusRequestDTO;
import com.telralix.nexus.account.api.dto.UserAccountStatusResponseDTO;
import com.thoughtworks.xstream.XStream;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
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
import org.sonatype.security.usermanagement.NoSuchUserManagerException;
import org.sonatype.security.usermanagement.UserNotFoundException;

@Path("/user_account_status")
@Produces({
    MediaType.APPLICATION_XML,
    MediaType.APPLICATION_JSON
})
@Consumes({
    MediaType.APPLICATION_XML,
    MediaType.APPLICATION_JSON
})
@Named("UserAccountStatusPlexusResource")
@Singleton
public class UserAccountStatusPlexusResource
    extends AbstractNexusPlexusResource
{

  // This is the only collaborator. It is set once in the constructor and shared by every request,
  // because the resource is a singleton.
  private final UserSignupManager userSignupManager;

  @Inject
  public UserAccountStatusPlexusResource(UserSignupManager userSignupManager) {
    // A null injection fails here, at construction, instead of on the first request.
    this.userSignupManager = Preconditions.checkNotNull(userSignupManager);
    // Readable and modifiable together enable both the GET and PUT handlers below.
    this.setReadable(true);
    this.setModifiable(true);
  }

  @Override
  public void configureXStream(XStream xstream) {
    // The superclass configuration runs first, and the annotation processing below adds to it.
    super.configureXStream(xstream);

    xstream.processAnnotations(UserAccountStatusDTO.class);
    xstream.processAnnotations(UserAccountStatusRequestDTO.class);
    // The nested status DTO is registered along with both wrappers, so its fields use the aliases
    // declared on it when nested in "data".
    xstream.processAnnotations(UserAccountStatusResponseDTO.class);
  }

  @Override
  public Object getPayloadInstance() {
    // PUT bodies are unmarshalled into this request DTO, and put casts the payload back to it.
    return new UserAccountStatusRequestDTO();
  }

  @Override
  public PathProtectionDescriptor getResourceProtection() {
    // The filter expression requires basic authentication and the nexus:useraccountstatus
    // permission on the URI returned by getResourceUri.
    return new PathProtectionDescriptor(this.getResourceUri(), "authcBasic,perms[nexus:useraccountstatus]");
  }

  @Override
  public String getResourceUri() {
    // This must match the @Path value on the class, since getResourceProtection protects this
    // string.
    return "/user_account_status";
  }

  @GET
  @ResourceMethodSignature(output = UserAccountStatusResponseDTO.class)
  public Object get(Context context, Request request, Response response, Variant variant)
      throws ResourceException
  {
    // GET changes nothing, and a failure to read the flag reaches the client as the
    // ResourceException built in getUserAccountStatus.
    UserAccountStatusResponseDTO result = new UserAccountStatusResponseDTO();
    result.setData(this.getUserAccountStatus());

    return result;
  }

  @PUT
  @ResourceMethodSignature(input = UserAccountStatusRequestDTO.class, output = UserAccountStatusResponseDTO.class)
  public Object put(Context context, Request request, Response response, Object payload)
      throws ResourceException
  {
    UserAccountStatusResponseDTO result = new UserAccountStatusResponseDTO();
    // The enabled flag alone chooses between enabling and disabling sign-up, and no other field of
    // the DTO is read.
    UserAccountStatusDTO dto = ((UserAccountStatusRequestDTO) payload).getData();
    // A request with no data is rejected with 400 before the manager is called, so a missing
    // element never silently counts as disabled.
    if (dto == null) {
      throw new ResourceException(Status.CLIENT_ERROR_BAD_REQUEST, "The account sign up feature status is missing.");
    }

    // Each checked exception is logged and mapped to an HTTP status. Invalid configuration and a
    // missing anonymous user give 400, and a missing user manager gives 500.
    try {
      // set account status
      if (dto.isEnabled()) {
        this.userSignupManager.enableAccountSignUp();
      }
      else {
        this.userSignupManager.disableAccountSignUp();
      }
    }
    catch (InvalidConfigurationException e) {
      getLogger().warn("Failed to update account sign up feature status.", e);
      throw new ResourceException(Status.CLIENT_ERROR_BAD_REQUEST, "Failed to update account sign up feature status.");
    }
    catch (NoSuchUserManagerException e) {
      getLogger().warn("Failed to update account sign up feature status.", e);
      throw new ResourceException(Status.SERVER_ERROR_INTERNAL, "Failed to update account sign up feature status.");
    }
    catch (UserNotFoundException e) {
      getLogger().warn("No anonymous user found.", e);
      throw new ResourceException(Status.CLIENT_ERROR_BAD_REQUEST, "Failed to get account sign up feature status because no anonymous user found.");
    }

    // result
    result.setData(this.getUserAccountStatus());

    // The returned flag is read back from the manager after the change rather than copied from the
    // request. A read failure here can therefore fail the request after the update was already
    // applied.
    return result;
  }

  // This is shared by GET and PUT. It wraps isAccountSignUpEnabled and maps a missing anonymous
  // user to 400 and a missing user manager to 500.
  private UserAccountStatusDTO getUserAccountStatus() throws ResourceException {
    UserAccountStatusDTO data = new UserAccountStatusDTO();

    try {
      // For example, if sign-up is enabled, the DTO carries enabled=true. GET returns it directly,
      // and PUT returns it after its change.
      data.setEnabled(this.userSignupManager.isAccountSignUpEnabled());

      return data;
    }
    catch (UserNotFoundException e) {
      getLogger().warn("No anonymous user found.", e);
      throw new ResourceException(Status.CLIENT_ERROR_BAD_REQUEST, "Failed to get account sign up feature status because no anonymous user found.");
    }
    catch (NoSuchUserManagerException e) {
      getLogger().warn("Failed to get account sign up feature status.", e);
      throw new ResourceException(Status.SERVER_ERROR_INTERNAL, "Failed to update account sign up feature status.");
    }
  }

}
