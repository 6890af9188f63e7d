/*
 * Holds one version entry from the update feed: the name text, the code parsed from its text with
 * 0 as the default, and a nameCode derived from the name by parseVersionCode.
 */
package com.valdarex.view.about;

import com.valdarex.model.processor.DateUtils;

final class VersionInfo {

    private int nameCode;
    private int code;
    private String name;
    
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
        nameCode = DateUtils.parseVersionCode(name);
    }
    public int getCode() {
        return code;
    }
    public void setCode(String code) {
        this.code = DateUtils.parseIntOrDefault(code, 0);
    }
}
