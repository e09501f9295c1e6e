/*
 * Exposes the list of role ids given to newly signed-up users, readable through GET and
 * replaceable through PUT. Both handlers go through the injected signup manager and answer with a
 * response DTO whose data is a fresh copy of the roles the manager reports. PUT rejects a null or
 * empty list, stores the rest, then reads the roles back, so the reply shows what the manager
 * holds after saving rather than the raw input. XStream is set up so both DTOs serialize their
 * data list with role elements.
 */
package com.telralix.nexus.account.api;

import com.google.common.base.Preconditions;
import com.telralix.nexus.account.UserSignupManager;
import com.telralix.nexus.account.api.dto.UserAccountDefaultRolesRequestDTO;
import com.telralix.nexus.account.api.dto.UserAccountDefaultRolesResponseDTO;
import com.thoughtworks.xstream.XStream;

import java.util.ArrayList;
import java.util.List;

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
import org.sonatype.nexus.rest.AbstractNexusPlexusResource;
import org.sonatype.plexus.rest.resource.PathProtectionDescriptor;
import org.sonatype.plexus.rest.xstream.AliasingListConverter;

/**
 * This resource provides functionality for setting and getting the default roles
 * which will be applied to a new signed up user.
 */
@Path("/user_account_default_roles")
@Produces({
    MediaType.APPLICATION_XML,
    MediaType.APPLICATION_JSON
})
@Consumes({
    MediaType.APPLICATION_XML,
    MediaType.APPLICATION_JSON
})
@Named("UserAccountDefaultRolesPlexusResource")
@Singleton
public class UserAccountDefaultRolesPlexusResource
    extends AbstractNexusPlexusResource
{

  private final UserSignupManager userSignupManager;

  @Inject
  public UserAccountDefaultRolesPlexusResource(UserSignupManager userSignupManager) {
    this.userSignupManager = Preconditions.checkNotNull(userSignupManager);
    // Restlet resources use the readable and modifiable flags to allow GET and PUT respectively.
    this.setReadable(true);
    this.setModifiable(true);
  }

  @Override
  public void configureXStream(XStream xstream) {
    super.configureXStream(xstream);

    // Both DTO classes are registered because PUT reads the request form and both handlers write
    // the response form.
    xstream.processAnnotations(UserAccountDefaultRolesRequestDTO.class);
    xstream.processAnnotations(UserAccountDefaultRolesResponseDTO.class);

    // Each data entry is handled as a String under the alias role, so a list holding admin becomes
    // one role element with the text admin.
    xstream.registerLocalConverter(UserAccountDefaultRolesRequestDTO.class, "data", new AliasingListConverter(String.class, "role"));
    xstream.registerLocalConverter(UserAccountDefaultRolesResponseDTO.class, "data", new AliasingListConverter(String.class, "role"));
  }

  @Override
  public Object getPayloadInstance() {
    // Gives the framework an empty request DTO to fill from the PUT body before put receives it as
    // payload.
    return new UserAccountDefaultRolesRequestDTO();
  }

  @Override
  public PathProtectionDescriptor getResourceProtection() {
    // Protects exactly this URI with basic authentication and the nexus:useraccountdefaultroles
    // permission.
    return new PathProtectionDescriptor(this.getResourceUri(), "authcBasic,perms[nexus:useraccountdefaultroles]");
  }

  @Override
  public String getResourceUri() {
    return "/user_account_default_roles";
  }

  @GET
  @ResourceMethodSignature(output = UserAccountDefaultRolesResponseDTO.class)
  public Object get(Context context, Request request, Response response, Variant variant)
      throws ResourceException
  {
    UserAccountDefaultRolesResponseDTO responseDTO = new UserAccountDefaultRolesResponseDTO();

    // Get default roles for new account, and assign them
    List<String> roles = this.userSignupManager.getDefaultRoles();
    responseDTO.setData(this.nexusToRestModel(roles));

    return responseDTO;
  }

  @PUT
  @ResourceMethodSignature(input = UserAccountDefaultRolesRequestDTO.class, output = UserAccountDefaultRolesResponseDTO.class)
  public Object put(Context context, Request request, Response response, Object payload)
      throws ResourceException
  {
    UserAccountDefaultRolesResponseDTO responseDTO = new UserAccountDefaultRolesResponseDTO();

    // The cast relies on the payload being the DTO built from getPayloadInstance, and validation
    // runs before saving, so a null or empty list never reaches the manager.
    List<String> dto = ((UserAccountDefaultRolesRequestDTO) payload).getData();

    // verify
    this.validate(dto);

    // Save roles as default roles for new signed up user.
    this.userSignupManager.setDefaultRoles(dto);

    // Get default roles for new account, and assign them
    List<String> roles = this.userSignupManager.getDefaultRoles();
    // Reading the roles back after saving makes the reply reflect the stored state; for input a
    // and b, the reply holds whatever getDefaultRoles returns afterwards.
    responseDTO.setData(this.nexusToRestModel(roles));

    return responseDTO;
  }

  /**
   * Convert into format applicable for XML and JSON
   *
   * @param roles roleId list
   */
  private List<String> nexusToRestModel(List<String> roles) {
    // Copies into a new list sized to the input, so the DTO gets its own list rather than the one
    // the manager returned.
    List<String> data = new ArrayList<String>(roles.size());
    data.addAll(roles);

    return data;
  }

  /**
   * Verify the <code>RoleId</code> list data
   */
  private void validate(List<String> dto) throws ResourceException {
    // Null and empty lists both get 400 Bad Request, while duplicate or unknown role ids are not
    // checked here.
    if (dto == null || dto.isEmpty()) {
      throw new ResourceException(Status.CLIENT_ERROR_BAD_REQUEST, "The default roles for new signed up users can not be empty.");
    }
  }

}
