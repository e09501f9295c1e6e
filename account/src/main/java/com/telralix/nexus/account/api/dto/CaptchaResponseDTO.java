/*
 * Wraps one CaptchaDTO under data; XStream and JAXB serialize it as the captchaResponse root
 * element.
 */
package com.telralix.nexus.account.api.dto;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import javax.xml.bind.annotation.XmlRootElement;

@XStreamAlias("captchaResponse")
@XmlRootElement(name = "captchaResponse")
public class CaptchaResponseDTO {

    private CaptchaDTO data;

    public CaptchaDTO getData() {
        return data;
    }

    public void setData(CaptchaDTO data) {
        this.data = data;
    }
}
