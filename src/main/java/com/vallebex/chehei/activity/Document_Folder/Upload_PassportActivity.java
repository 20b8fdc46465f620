package com.vallebex.chehei.activity.Document_Folder;

/**
 * 上传护照: name, passport number, surname and expiry, as the passport detail shows them, with both
 * photos.
 */
public class Upload_PassportActivity extends Upload_Card_Activity {

    @Override
    protected String documentType() {
        return "passport";
    }

    @Override
    protected String documentTitle() {
        return "护照";
    }

    @Override
    protected String[][] documentFields() {
        return new String[][]{{"name", "姓名"}, {"no", "护照号码"}, {"surname", "姓"}, {"expirationDate", "有效期至"}};
    }

    @Override
    protected String checkFields(String[] values) {
        return null;
    }
}
