/*
 * Shared base for the captcha REST resources. It holds the captcha manager and reference factory,
 * reads the captcha key and text from request attributes, and registers the captcha DTOs with
 * XStream.
 */
package com.telralix.nexus.account.api;

import com.google.common.base.Preconditions;
import com.telralix.nexus.account.api.dto.CaptchaDTO;
import com.telralix.nexus.account.api.dto.CaptchaResponseDTO;
import com.telralix.nexus.account.captcha.CaptchaManager;
import com.thoughtworks.xstream.XStream;

import org.restlet.data.Request;
import org.sonatype.plexus.rest.ReferenceFactory;
import org.sonatype.plexus.rest.resource.AbstractPlexusResource;

/**
 * Base for the captcha Plexus resources.
 */
public abstract class AbstractCaptchaPlexusResource
    extends AbstractPlexusResource
{
  protected final CaptchaManager captchaManager;
  protected final ReferenceFactory referenceFactory;

  public static final String CAPTCHA_KEY_KEY = "captchaKey";
  public static final String CAPTCHA_TEXT_KEY = "captchaText";

  protected AbstractCaptchaPlexusResource(final CaptchaManager captchaManager,
                                          final ReferenceFactory referenceFactory)
  {
    this.captchaManager = Preconditions.checkNotNull(captchaManager);
    this.referenceFactory = Preconditions.checkNotNull(referenceFactory);
  }

  protected String getCaptchaKey(final Request request) {
    // Reads the attribute filled from the {captchaKey} URI template variable; it must be present,
    // since toString is called on it directly.
    return request.getAttributes().get(CAPTCHA_KEY_KEY).toString();
  }

  protected String getCaptchaText(final Request request) {
    return request.getAttributes().get(CAPTCHA_TEXT_KEY).toString();
  }

  @Override
  public void configureXStream(XStream xstream)
  {
    super.configureXStream( xstream );
    // Lets XStream apply the annotations on both captcha DTOs when converting request and response
    // bodies.
    xstream.processAnnotations(CaptchaDTO.class);
    xstream.processAnnotations(CaptchaResponseDTO.class);
  }
}
