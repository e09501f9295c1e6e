package com.telralix.nexus.account.ui;

import javax.inject.Named;
import javax.inject.Singleton;

import org.sonatype.nexus.plugins.rest.AbstractDocumentationNexusResourceBundle;

/**
 * Nexus Resource Bundle used for documenting the User Account Plugin API.
 */
@Named
@Singleton
public class UserAccountDocumentationResourceBundle
    extends AbstractDocumentationNexusResourceBundle
{

  @Override
  public String getPluginId() {
    return UserAccountUiContributor.ARTIFACT_ID;
  }

  @Override
  public String getDescription() {
    return "User Account Plugin API";
  }

}
