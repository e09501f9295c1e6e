/*
 * Holds one SignUpUserAccountDTO under data, serialized by XStream and JAXB as the
 * signUpUserAccountRequest root element; setData stores null as given.
 */
package com.telralix.nexus.account.api.dto;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import javax.xml.bind.annotation.XmlRootElement;

@XStreamAlias("signUpUserAccountRequest")
@XmlRootElement(name = "signUpUserAccountRequest")
public class SignUpUserAccountWrapperDTO {

    private SignUpUserAccountDTO data;

    public SignUpUserAccountDTO getData() {
        return data;
    }

    public void setData(final SignUpUserAccountDTO data) {
        this.data = data;
    }
}
