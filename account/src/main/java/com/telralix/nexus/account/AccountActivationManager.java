package com.telralix.nexus.account;

import org.restlet.data.Request;
import org.sonatype.configuration.validation.InvalidConfigurationException;
import org.sonatype.security.usermanagement.NoSuchUserManagerException;
import org.sonatype.security.usermanagement.User;
import org.sonatype.security.usermanagement.UserNotFoundException;

/**
 * Account activation.
 */
public interface AccountActivationManager {
  /**
   * Register an account, an activation code will be generated for new account then email it to the
   * email address.
   */
  void register(User user, Request request);

  /**
   * Activate account for given code.
   *
   * @throws UserNotFoundException
   * @throws InvalidConfigurationException
   * @throws NoSuchUserManagerException
   */
  void activate(String activationCode) throws UserNotFoundException, InvalidConfigurationException,
      NoSuchUserManagerException;
}
