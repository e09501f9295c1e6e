/*
 * Issues new captcha keys. A POST to /captcha asks the captcha manager for a key and returns it
 * together with a resource URI. The key is then used to fetch the image and later sent with the
 * typed text for sign-up validation.
 */
package com.telralix.nexus.account.api;

import com.telralix.nexus.account.api.dto.CaptchaDTO;
import com.telralix.nexus.account.api.dto.CaptchaResponseDTO;
import com.telralix.nexus.account.captcha.CaptchaManager;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

import org.codehaus.enunciate.contract.jaxrs.ResourceMethodSignature;
import org.restlet.Context;
import org.restlet.data.Request;
import org.restlet.data.Response;
import org.restlet.resource.ResourceException;
import org.sonatype.plexus.rest.ReferenceFactory;
import org.sonatype.plexus.rest.resource.PathProtectionDescriptor;

/**
 * Captcha rest resource
 *
 */
@Path("/captcha")
@Produces({"application/xml", "application/json"})
@Consumes({"application/xml", "application/json"})
@Named("CaptchaPlexusResource")
@Singleton
public class CaptchaPlexusResource
    extends AbstractCaptchaPlexusResource
{

  @Inject
  public CaptchaPlexusResource(final CaptchaManager captchaManager,
                               final ReferenceFactory referenceFactory)
  {
    super(captchaManager, referenceFactory);
    setReadable(false);
    // Write-only: only POST is served.
    setModifiable(true);
  }

  @Override
  public String getResourceUri()
  {
    return "/captcha";
  }

  /**
   * Generates a new key. That's all we need.
   */
  @Override
  @ResourceMethodSignature(
      output = CaptchaResponseDTO.class
  )
  @POST
  public Object post(
      Context context,
      Request request,
      Response response,
      Object payload) throws ResourceException
  {
    // The response wraps a single CaptchaDTO holding the key and URI; its text is left unset.
    CaptchaResponseDTO result = new CaptchaResponseDTO();
    CaptchaDTO data = new CaptchaDTO();
    final String key = captchaManager.generateCaptchaKey();
    data.setKey(key);
    // Built by the reference factory from the request and the key; clients use it to fetch the
    // image.
    data.setResourceURI(referenceFactory.createChildReference(request, key).toString());
    result.setData(data);
    return result;
  }

  @Override
  public Object getPayloadInstance()
  {
    // No payload type is needed, since post ignores the body.
    return null;
  }

  @Override
  public PathProtectionDescriptor getResourceProtection()
  {
    // Same protection string as the image resource, but applied to /captcha itself rather than its
    // subpaths.
    return new PathProtectionDescriptor(getResourceUri(), "authcBasic,perms[nexus:captcha]");
  }
  
}
