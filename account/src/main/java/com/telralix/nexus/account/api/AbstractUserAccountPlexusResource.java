/*
 * Maps sign-up accounts onto security users and security users back onto REST user accounts,
 * registers the XStream aliases of the sign-up and account bodies, and builds Plexus error
 * responses from an error id or a failed validation. Subclasses receive the sign-up manager
 * through the constructor and share it through the protected field. The conversions and error
 * builders keep no state between calls.
 */
package com.telralix.nexus.account.api;

import com.google.common.base.Preconditions;
import com.telralix.nexus.account.UserSignupManager;
import com.telralix.nexus.account.api.dto.SignUpRequestDTO;
import com.telralix.nexus.account.api.dto.SignUpUserAccountDTO;
import com.thoughtworks.xstream.XStream;

import org.restlet.data.Request;
import org.restlet.data.Status;
import org.sonatype.configuration.validation.InvalidConfigurationException;
import org.sonatype.configuration.validation.ValidationMessage;
import org.sonatype.nexus.rest.AbstractNexusPlexusResource;
import org.sonatype.nexus.rest.model.UserAccount;
import org.sonatype.nexus.rest.model.UserAccountRequestResponseWrapper;
import org.sonatype.plexus.rest.resource.PlexusResourceException;
import org.sonatype.plexus.rest.resource.error.ErrorMessage;
import org.sonatype.plexus.rest.resource.error.ErrorResponse;
import org.sonatype.security.usermanagement.User;

/**
 * Base for the user account Plexus resources: converts between the REST and the security models
 * and turns validation failures into error responses.
 */
public abstract class AbstractUserAccountPlexusResource
    extends AbstractNexusPlexusResource
{
  protected final UserSignupManager userSignupManager;

  protected AbstractUserAccountPlexusResource(final UserSignupManager userSignupManager)
  {
    // A null manager fails here with a NullPointerException, so the fault shows at construction
    // rather than at the first request.
    this.userSignupManager = Preconditions.checkNotNull(userSignupManager);
  }

  @Override
  public void configureXStream(XStream xstream)
  {
    // The parent's setup runs first, so the aliases added below are layered on the host's own
    // XStream configuration.
    super.configureXStream(xstream);
    xstream.processAnnotations(SignUpRequestDTO.class);
    xstream.processAnnotations(UserAccountRequestResponseWrapper.class);
  }

  /**
   * Copies only the id, the two names and the address, with the DTO's email becoming the user's
   * email address; status, roles and password are not set here.
   */
  protected User restToNexusModel(final SignUpUserAccountDTO dto)
  {
    User user = new User();
    user.setUserId(dto.getUserId());
    user.setFirstName(dto.getFirstName());
    user.setLastName(dto.getLastName());
    user.setEmailAddress(dto.getEmail());
    return user;
  }

  protected UserAccount nexusToRestModel(final User user, final Request request)
  {
    UserAccount account = new UserAccount();
    account.setUserId(user.getUserId());
    account.setFirstName(user.getFirstName());
    account.setLastName(user.getLastName());
    account.setEmail(user.getEmailAddress());
    return account;
  }

  protected ErrorResponse getErrorResponse(final String id, final String message)
  {
    ErrorResponse errorResponse = new ErrorResponse();
    errorResponse.addError(new ErrorMessage(id, message));
    return errorResponse;
  }

  /**
   * Always throws: a 400 whose error response holds each validation error.
   */
  protected void handleInvalidConfigurationException(final InvalidConfigurationException e)
      throws PlexusResourceException
  {
    ErrorResponse errorResponse = new ErrorResponse();
    // Each validation error becomes one error entry keyed by its message key, in the order the
    // validation response lists them.
    for (ValidationMessage message : e.getValidationResponse().getValidationErrors()) {
      errorResponse.addError(new ErrorMessage(message.getKey(), message.getMessage()));
    }
    throw new PlexusResourceException(Status.CLIENT_ERROR_BAD_REQUEST, "Configuration error.", errorResponse);
  }
}
