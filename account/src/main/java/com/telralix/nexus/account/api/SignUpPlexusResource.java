/*
 * Handles POST /sign_up, whose body is unmarshalled into a SignUpRequestDTO carrying a captcha and
 * the account details. The captcha is checked first. Only when it passes is the account converted
 * and passed to the sign-up manager, whose result is returned in a
 * UserAccountRequestResponseWrapper. A bad or missing captcha and an unknown user manager map to
 * 400, and a caller who is not the anonymous user to 403.
 */
package com.telralix.nexus.account.api;

import com.google.common.base.Preconditions;
import com.telralix.nexus.account.UserSignupManager;
import com.telralix.nexus.account.api.dto.CaptchaDTO;
import com.telralix.nexus.account.api.dto.SignUpRequestDTO;
import com.telralix.nexus.account.api.dto.SignUpUserAccountDTO;
import com.telralix.nexus.account.captcha.CaptchaManager;
import com.telralix.nexus.account.captcha.CaptchaNotFoundException;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

import org.codehaus.enunciate.contract.jaxrs.ResourceMethodSignature;
import org.codehaus.plexus.util.StringUtils;
import org.restlet.Context;
import org.restlet.data.Request;
import org.restlet.data.Response;
import org.restlet.data.Status;
import org.restlet.resource.ResourceException;
import org.sonatype.configuration.validation.InvalidConfigurationException;
import org.sonatype.nexus.proxy.AccessDeniedException;
import org.sonatype.nexus.rest.model.UserAccount;
import org.sonatype.nexus.rest.model.UserAccountRequestResponseWrapper;
import org.sonatype.plexus.rest.resource.PathProtectionDescriptor;
import org.sonatype.plexus.rest.resource.PlexusResourceException;
import org.sonatype.plexus.rest.resource.error.ErrorResponse;
import org.sonatype.security.usermanagement.NoSuchUserManagerException;
import org.sonatype.security.usermanagement.User;

/**
 * Plexus resource for signing up a new user. It involves CAPTCHA checking.
 *
 */
@Path("/sign_up")
@Produces({"application/xml", "application/json"})
@Consumes({"application/xml", "application/json"})
@Named("SignUp")
@Singleton
public class SignUpPlexusResource
    extends AbstractUserAccountPlexusResource
{

  // Checks the key and text a client obtained through the captcha resources.
  private final CaptchaManager captchaManager;

  @Inject
  public SignUpPlexusResource( final UserSignupManager userSignupManager,
                               final CaptchaManager captchaManager )
  {
    super( userSignupManager );
    this.captchaManager = Preconditions.checkNotNull( captchaManager );
    setReadable( false );
    setModifiable( true );
  }

  @Override
  public Object getPayloadInstance()
  {
    // Tells the framework to unmarshal the request body into this type, which post then casts to.
    return new SignUpRequestDTO();
  }

  @Override
  public PathProtectionDescriptor getResourceProtection()
  {
    // Requires basic authentication and the nexus:signup permission.
    return new PathProtectionDescriptor(getResourceUri(), "authcBasic,perms[nexus:signup]");
  }

  @Override
  public String getResourceUri()
  {
    return "/sign_up";
  }

  @ResourceMethodSignature(
      input = SignUpRequestDTO.class,
      output = UserAccountRequestResponseWrapper.class
  )
  @POST
  @Override
  public Object post( final Context context,
                      final Request request,
                      final Response response,
                      final Object payload )
      throws ResourceException
  {
    UserAccountRequestResponseWrapper result = new UserAccountRequestResponseWrapper();
    // first validate the captcha.
    CaptchaDTO captchaDTO = ( (SignUpRequestDTO) payload ).getCaptcha();
    // Throws before any account is created, so a failed captcha adds no user.
    validationCaptcha( captchaDTO );

    SignUpUserAccountDTO userAccountDTO = ( (SignUpRequestDTO) payload ).getUserAccount();
    result.setData( createUser( userAccountDTO, request ) );
    return result;
  }

  private void validationCaptcha( final CaptchaDTO captchaDTO )
      throws ResourceException
  {
    // A captcha with both key and text non-empty is needed. A missing captcha, or a null or ""
    // value for either, is rejected with 400 without asking the captcha manager.
    if ( captchaDTO != null && !StringUtils.isEmpty( captchaDTO.getKey() ) && !StringUtils.isEmpty( captchaDTO.getText() ) )
    {
      try
      {
        // A false result and an unknown key give the same 400 and field message, so the client
        // cannot tell an unknown key from wrong text.
        if ( !captchaManager.validateCaptcha( captchaDTO.getKey(), captchaDTO.getText() ) )
        {
          final ErrorResponse errorResponse = getErrorResponse( "captcha", "The entered text did not match the image." );
          throw new PlexusResourceException( Status.CLIENT_ERROR_BAD_REQUEST, "Validation text is incorrect.",
              errorResponse );
        }
      }
      catch ( CaptchaNotFoundException e )
      {
        final ErrorResponse errorResponse = getErrorResponse( "captcha", "The entered text did not match the image." );
        throw new PlexusResourceException( Status.CLIENT_ERROR_BAD_REQUEST, "Validation text is incorrect.",
            errorResponse );
      }
    }
    else
    {
      throw new ResourceException( Status.CLIENT_ERROR_BAD_REQUEST, "Either captcha key or captcha text is empty." );
    }
  }

  private UserAccount createUser ( final SignUpUserAccountDTO dto, final Request request )
      throws ResourceException
  {
    try
    {
      // Converts the REST DTO to a security User; the password goes to signUpAccount separately,
      // and the created user is converted back for the response.
      User user = restToNexusModel( dto );
      return nexusToRestModel( this.userSignupManager.signUpAccount( user, dto.getPassword(), request ), request );
    }
    catch ( InvalidConfigurationException e )
    {
      // Handled by the base class; the return null below is reached only if that handler returns
      // without throwing.
      handleInvalidConfigurationException( e );
    }
    catch ( NoSuchUserManagerException e )
    {
      // Reported against field "*", since the failure is not tied to one input field.
      final ErrorResponse errorResponse = getErrorResponse( "*", e.getMessage() );
      throw new PlexusResourceException( Status.CLIENT_ERROR_BAD_REQUEST, "Unable to create account '"
          + dto.getUserId() + "'.", errorResponse );
    }
    catch ( AccessDeniedException e )
    {
      // Raised by the sign-up manager when security is on and the caller is not the anonymous
      // user, that is, someone already signed in.
      throw new ResourceException( Status.CLIENT_ERROR_FORBIDDEN,
          "You already signed in, please sign out and sign up another account." );
    }

    return null;
  }
}
