/*
 * Plain bean for what a caller submits to sign up: user id, first and last name, email and
 * password, each readable and writable with no checks. XStream serializes it under
 * "signUpUserAccount" and JAXB names the type the same way. Fields left unset stay null.
 */
package com.telralix.nexus.account.api.dto;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import javax.xml.bind.annotation.XmlType;

/**
 * The account a user signs up for, with the password it will log in with.
 */
@XStreamAlias("signUpUserAccount")
@XmlType(name = "signUpUserAccount")
public class SignUpUserAccountDTO {

    private String userId;
    private String firstName;
    private String lastName;
    private String email;
    /**
     * Held as plain text for the length of the request; restToNexusModel in the base resource does
     * not copy it onto the User.
     */
    private String password;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
