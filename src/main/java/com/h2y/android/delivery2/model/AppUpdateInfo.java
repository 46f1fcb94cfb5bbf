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

    public void setName(String name) {
        this.name = name;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getChangelog() {
        return changelog;
    }

    public void setChangelog(String changelog) {
        this.changelog = changelog;
    }

    public String getInstall_url() {
        return install_url;
    }

    public void setInstall_url(String install_url) {
        this.install_url = install_url;
    }
}
