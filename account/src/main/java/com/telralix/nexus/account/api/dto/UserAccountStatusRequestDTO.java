/*
 * Holds one UserAccountStatusDTO under data, serialized by XStream and JAXB as the
 * userAccountStatusRequest root element; setData stores null as given.
 */
package com.telralix.nexus.account.api.dto;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import javax.xml.bind.annotation.XmlRootElement;

@XStreamAlias("userAccountStatusRequest")
@XmlRootElement(name = "userAccountStatusRequest")
public class UserAccountStatusRequestDTO {

    private UserAccountStatusDTO data;

    public UserAccountStatusDTO getData() {
        return data;
    }

    public void setData(final UserAccountStatusDTO data) {
        this.data = data;
    }
}
