/*
 * Models an upgrade-check response: resp_common carries the status code and message, and data
 * carries the version, update notes and download URL. The convenience getters each call isOk
 * first, so callers get an empty string or -1 instead of a NullPointerException when either part
 * is missing or ret is non-zero. The outer class and both nested classes build their toString text
 * through StringHelper.
 */
package com.miravia.network.data;

import app.text.StringHelper;

public class UpgradeConfig {

    public Common resp_common;
    public Data data;

    public Data getData() {
        return data;
    }

    /**
     * Yields the empty string when isOk fails; a successful response can still yield null if the
     * URL field was absent.
     */
    public String getDownloadUrl() {
        if (isOk()) {
            return getData().getDownload_package_url();
        } else {
            return "";
        }
    }

    public Common getResp_common() {
        return resp_common;
    }


    public String getUpdateContent() {
        if (isOk()) {
            return getData().getUpdate_content();
        } else {
            return "";
        }
    }

    /**
     * The version arrives as a string and is parsed only here; -1 marks both a failed response and
     * an unusable version, e.g. "12" gives 12, while "1.2" or null throws NumberFormatException
     * inside parseInt and gives -1.
     */
    public int getVersionCode() {

        if (isOk()) {
            try {
                return Integer.parseInt(getData().getVersion());
            } catch (Exception e) {
                return -1;
            }
        }
        return -1;
    }

    public String getVersionName() {
        if (isOk()) {
            return getData().getVersion_name();
        } else {
            return "";
        }
    }

    /**
     * Success needs both parts present and ret equal to 0; the null checks come first so
     * getResp_common().getRet() never dereferences null.
     */
    public boolean isOk() {

        return null != resp_common && null != data && getResp_common().getRet() == 0;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setResp_common(Common resp_common) {
        this.resp_common = resp_common;
    }

    @Override
    public String toString() {
        return StringHelper.newBuilder("{ resp_common = ")
                .append(resp_common)
                .append(", data = ")
                .append(data)
                .append(" }")
                .toString();

    }

    /**
     * Status block of the response; isOk treats a ret of 0 as success.
     */
    static class Common {
        public int ret;
        public String msg;
        public String request_id;

        public Common() {
        }

        public String getMsg() {
            return msg;
        }

        public String getRequest_id() {
            return request_id;
        }

        public int getRet() {
            return ret;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setRequest_id(String request_id) {
            this.request_id = request_id;
        }

        public void setRet(int ret) {
            this.ret = ret;
        }

        @Override
        public String toString() {
            // request_id is passed separately to appendStrings along with the closing brace.
            return StringHelper.appendStrings(StringHelper.newBuilder("{ ret = ").append(ret)
                    .append(", msg = ").append(msg)
                    .append(", request_id = "), request_id, " }");

        }
    }

    /**
     * Payload of the response; version stays a string and is converted only by getVersionCode.
     */
    static class Data {
        public String version;
        public String update_content;
        public String download_package_url;
        public String redirect_page_url;
        public String platform;
        public String app_id;
        public int id;

        public Data() {
        }

        public String getApp_id() {
            return app_id;
        }

        public String getDownload_package_url() {
            return download_package_url;
        }

        public int getId() {
            return id;
        }

        public String getPlatform() {
            return platform;
        }

        public String getRedirect_page_url() {
            return redirect_page_url;
        }

        public String getUpdate_content() {
            return update_content;
        }

        public String getVersion() {
            return version;
        }

        public String getVersion_name() {
            return version_name;
        }

        /**
         * Read by getVersionName, but left out of toString.
         */
        public String version_name;

        public void setApp_id(String app_id) {
            this.app_id = app_id;
        }

        public void setDownload_package_url(String download_package_url) {
            this.download_package_url = download_package_url;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        public void setRedirect_page_url(String redirect_page_url) {
            this.redirect_page_url = redirect_page_url;
        }

        public void setUpdate_content(String update_content) {
            this.update_content = update_content;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public void setVersion_name(String version_name) {
            this.version_name = version_name;
        }

        /**
         * The text covers only version, update_content and download_package_url; the other fields,
         * including version_name, are omitted.
         */
        @Override
        public String toString() {
            return StringHelper.appendStrings(StringHelper
                    .newBuilder("{ version = ").append(version)
                    .append(", update_content = ").append(update_content)
                    .append(", download_package_url = "), download_package_url, " }");
        }
    }
}
