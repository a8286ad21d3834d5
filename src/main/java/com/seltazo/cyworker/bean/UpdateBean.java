package com.seltazo.cyworker.bean;

/**
 * Response envelope of DesignTask/GetUpdateUrl; the latest version sits in model.
 */
public class UpdateBean {

    private int code;
    private String message;

    private ModelEntity model;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setModel(ModelEntity model) {
        this.model = model;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Null when the answer carries no model.
     */
    public ModelEntity getModel() {
        return model;
    }

    /**
     * The latest version. VersionCode is compared with the installed versionCode; Url is the
     * package file to download.
     */
    public static class ModelEntity {

        private int VersionCode;
        private String VersionName;
        private String Url;

        public void setVersionCode(int VersionCode) {
            this.VersionCode = VersionCode;
        }

        public void setVersionName(String VersionName) {
            this.VersionName = VersionName;
        }

        public void setUrl(String Url) {
            this.Url = Url;
        }

        public int getVersionCode() {
            return VersionCode;
        }

        public String getVersionName() {
            return VersionName;
        }

        public String getUrl() {
            return Url;
        }
    }
}
