/*
 * Serves the captcha image for a key at /captcha/{captchaKey}, the step after
 * CaptchaPlexusResource hands out a key. The image bytes and MIME type come from the captcha
 * manager and are streamed back. An unknown key maps to 404 and an I/O failure to 500.
 */
package com.telralix.nexus.account.api;

import com.telralix.nexus.account.captcha.CaptchaManager;
import com.telralix.nexus.account.captcha.CaptchaNotFoundException;

import java.io.IOException;
import java.io.OutputStream;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;

import org.codehaus.enunciate.contract.jaxrs.ResourceMethodSignature;
import org.restlet.Context;
import org.restlet.data.MediaType;
import org.restlet.data.Request;
import org.restlet.data.Response;
import org.restlet.data.Status;
import org.restlet.resource.ResourceException;
import org.restlet.resource.Variant;
import org.sonatype.nexus.NexusStreamResponse;
import org.sonatype.plexus.rest.ReferenceFactory;
import org.sonatype.plexus.rest.representation.InputStreamRepresentation;
import org.sonatype.plexus.rest.resource.PathProtectionDescriptor;

/**
 * Plexus resource for providing Captcha image for key.
 *
 */
@Path("/captcha/{captchaKey}")
@Produces({"application/xml", "application/json"})
@Consumes({"application/xml", "application/json"})
@Named("CaptchaImagePlexusResource")
@Singleton
public class CaptchaImagePlexusResource
    extends AbstractCaptchaPlexusResource
{

  @Inject
  public CaptchaImagePlexusResource(final CaptchaManager captchaManager,
                                    final ReferenceFactory referenceFactory)
  {
    super(captchaManager, referenceFactory);
    // Read-only: only GET is served.
    setReadable(true);
    setModifiable(false);
  }

  @Override
  public Object getPayloadInstance()
  {
    // No request body is read, so no payload type is needed.
    return null;
  }

  @Override
  public PathProtectionDescriptor getResourceProtection()
  {
    // Covers every /captcha/ subpath and requires basic authentication plus the nexus:captcha
    // permission.
    return new PathProtectionDescriptor("/captcha/*", "authcBasic,perms[nexus:captcha]");
  }

  @Override
  public String getResourceUri()
  {
    // The variable name must equal CAPTCHA_KEY_KEY so getCaptchaKey finds it among the request
    // attributes.
    return "/captcha/{" + CAPTCHA_KEY_KEY + "}";
  }

  /**
   * Generates a new image based on the key provided in the first URI portion. This image is being sent down to the
   * browser.
   */
  @GET
  @Produces({"image/jpeg"})
  @ResourceMethodSignature(
      pathParams = {@PathParam("captchaKey")},
      output = java.io.OutputStream.class
  )
  @Override
  public Object get(final Context context, final Request request,
                    final Response response,
                    final Variant variant)
      throws ResourceException
  {
    try {
      NexusStreamResponse result = captchaManager.generateCaptchaImage(getCaptchaKey(request));
      // The media type of the returned stream comes from the MIME type the manager reports for
      // this image.
      return new InputStreamRepresentation(MediaType.valueOf(result.getMimeType()), result.getInputStream());
    }
    catch (CaptchaNotFoundException e) {
      // Unknown keys are logged only at debug level and reported as 404 with the key in the
      // message.
      final String msg = "Captcha with key '" + getCaptchaKey(request) + "' not found.";
      getLogger().debug(msg, e);
      throw new ResourceException(Status.CLIENT_ERROR_NOT_FOUND, msg);
    }
    catch (IOException e) {
      getLogger().warn("Could not get captcha image.", e);
      // Other read failures become a 500 carrying the cause.
      throw new ResourceException(Status.SERVER_ERROR_INTERNAL, e);
    }
  }

}
