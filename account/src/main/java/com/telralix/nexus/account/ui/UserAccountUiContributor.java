package com.telralix.nexus.account.ui;

import javax.inject.Named;
import javax.inject.Singleton;

import org.sonatype.nexus.plugins.ui.contribution.UiContributionBuilder;
import org.sonatype.nexus.plugins.ui.contribution.UiContributor;

/**
 * The {@link UiContributor} for the User Account Plugin.
 */
@Named
@Singleton
public class UserAccountUiContributor
    implements UiContributor
{

  /**
   * The plugin id, also the documentation bundle's.
   */
  public static final String ARTIFACT_ID = "nexus-user-account-plugin";

  @Override
  public UiContribution contribute(final boolean devMode) {
    // The devMode flag is passed to build unchanged.
    return new UiContributionBuilder(this, "com.telralix.nexus.plugins", ARTIFACT_ID)
        .build(devMode);
  }

}
