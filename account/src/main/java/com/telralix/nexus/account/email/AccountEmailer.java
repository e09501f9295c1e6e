package com.telralix.nexus.account.email;

/**
 * Sends the mails of the account plug-in.
 */
public interface AccountEmailer
{
    /**
     * Mails the activation link of a new account to its address.
     */
    void sendActivation( String email, String activationLink );
}
