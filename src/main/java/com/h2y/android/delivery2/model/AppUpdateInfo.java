/*
 * Has getters only, so nothing shown here sets its fields. When unset, version reads 0 and the
 * texts read null.
 */
package com.h2y.android.delivery2.model;

/**
 * 更新服务返回的最新版本：name, version, changelog, install_url
 */
public class AppUpdateInfo {
    private String name;
    private int version;
    private String changelog;
    private String install_url;

    public String getName() {
        return name;
    }

    public int getVersion() {
        return version;
    }

    public String getChangelog() {
        return changelog;
    }

    public String getInstall_url() {
        return install_url;
    }
}
