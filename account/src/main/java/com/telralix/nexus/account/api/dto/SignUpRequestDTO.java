/*
 * Pairs a sign-up user account with a captcha in one signUpRequest root element for XStream and
 * JAXB. Neither setter checks its argument, so either field may be null.
 */
package com.telralix.nexus.account.api.dto;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import javax.xml.bind.annotation.XmlRootElement;

@XStreamAlias("signUpRequest")
@XmlRootElement(name = "signUpRequest")
public class SignUpRequestDTO {
    private SignUpUserAccountDTO userAccount;
    private CaptchaDTO captcha;

    public SignUpUserAccountDTO getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(SignUpUserAccountDTO userAccount) {
        this.userAccount = userAccount;
    }

    public CaptchaDTO getCaptcha() {
        return captcha;
    }

    public void setCaptcha(CaptchaDTO captcha) {
        this.captcha = captcha;
    }
}
