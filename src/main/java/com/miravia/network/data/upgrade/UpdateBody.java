/*
 * Request body holding a nested common block with app_id and platform; the constructor fills both,
 * so the body is complete as soon as it is created.
 */
package com.miravia.network.data.upgrade;

public class UpdateBody {


    public Common common;
    
    public UpdateBody(String app_id, String platform) {
        Common common = new Common();
        common.setApp_id(app_id);
        common.setPlatform(platform);
        this.common = common;
    }

    public Common getCommon() {
        return common;
    }

    /**
     * Nested block whose two setters are called by the UpdateBody constructor.
     */
    static class Common {

        public String app_id;
        public String platform;

        public Common() {
        }

        public String getApp_id() {
            return app_id;
        }

        public String getPlatform() {
            return platform;
        }

        public void setApp_id(String app_id) {
            this.app_id = app_id;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }
    }
}
