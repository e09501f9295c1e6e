package com.telralix.nexus.account.persist;

import com.telralix.nexus.account.persist.model.CActivationPair;

import java.util.List;

/**
 * The stored account settings: pending activations and the roles given to new accounts.
 */
public interface AccountConfiguration
{
    /**
     * The pair of this activation code, or null when there is none.
     */
    CActivationPair readActivationPair( String activationCode );

    void createActivationPair( CActivationPair activationPair );

    void deleteActivationPair( CActivationPair activationPair );

    List<String> getDefaultRoles();

    void setDefaultRoles( List<String> roles );
}
