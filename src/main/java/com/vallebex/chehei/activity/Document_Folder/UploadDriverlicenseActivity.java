package com.vallebex.chehei.activity.Document_Folder;

/**
 * 上传驾驶证: holder, licence number, permitted vehicle class and expiry, as the driver licence
 * detail shows them, with both photos.
 */
public class UploadDriverlicenseActivity extends Upload_Card_Activity {

    @Override
    protected String documentType() {
        return "driverLicense";
    }

    @Override
    protected String documentTitle() {
        return "驾驶证";
    }

    @Override
    protected String[][] documentFields() {
        return new String[][]{{"name", "姓名"}, {"no", "证号"}, {"carType", "准驾车型"}, {"invalidDate", "有效期至"}};
    }

    @Override
    protected String checkFields(String[] values) {
        return null;
    }
}
