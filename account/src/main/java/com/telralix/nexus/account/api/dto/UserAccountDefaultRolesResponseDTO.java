package com.telralix.nexus.account.api.dto;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Response envelope carrying the role ids given to new accounts under data, with root element
 * "userAccountDefaultRolesResponse".
 */
@XStreamAlias("userAccountDefaultRolesResponse")
@XmlRootElement(name = "userAccountDefaultRolesResponse")
public class UserAccountDefaultRolesResponseDTO {

    private List<String> data;

    public List<String> getData() {
        return data;
    }

    public void setData(final List<String> data) {
        this.data = data;
    }
}
