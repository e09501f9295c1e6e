package com.telralix.nexus.account.api.dto;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import javax.xml.bind.annotation.XmlType;

/**
 * Whether anonymous users may sign up, serialized under the name "userAccountStatus".
 */
@XStreamAlias("userAccountStatus")
@XmlType(name = "userAccountStatus")
public class UserAccountStatusDTO {

    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
