package com.telralix.nexus.account;

import java.util.List;

import org.restlet.data.Request;
import org.sonatype.configuration.validation.InvalidConfigurationException;
import org.sonatype.nexus.proxy.AccessDeniedException;
import org.sonatype.security.usermanagement.NoSuchUserManagerException;
import org.sonatype.security.usermanagement.User;
import org.sonatype.security.usermanagement.UserNotFoundException;

/**
 * Self-Signup Manager
 */
public interface UserSignupManager {
  /**
   * Sign up an account, an activation code will be generated for this new user. The activation code
   * will be send to the email box.
   *
   * @param user   User details
   * @param password the password of the user.
   * @param request
   */
  User signUpAccount( User user, String password, Request request )
      throws InvalidConfigurationException, NoSuchUserManagerException, AccessDeniedException;

  /**
   * Activate account for given code.
   *
   * @throws UserNotFoundException
   * @throws InvalidConfigurationException
   * @throws NoSuchUserManagerException
   */
  void activateAccount(String activationCode) throws UserNotFoundException, InvalidConfigurationException, NoSuchUserManagerException;

  /**
   * Lets anonymous users sign up. Does nothing if sign-up is already allowed.
   */
  void enableAccountSignUp() throws UserNotFoundException, InvalidConfigurationException, NoSuchUserManagerException;

  /**
   * Stops anonymous users from signing up. Does nothing if sign-up is already forbidden.
   */
  void disableAccountSignUp() throws UserNotFoundException, InvalidConfigurationException, NoSuchUserManagerException;
  
  /**
   * True when anonymous users are allowed to sign up.
   */
  boolean isAccountSignUpEnabled() throws UserNotFoundException, NoSuchUserManagerException;

  /**
   * Role names given to every newly signed-up account. They are resolved in the "default" source.
   */
  void setDefaultRoles( List<String> roles );

  List<String> getDefaultRoles();
}
