/*
 * Fills the shared certificate detail screen with the vehicle licence: two labelled rows whose
 * values come from the certificate's driving-licence entry, and Upload_XingShi_Document_Activity
 * as the screen for uploading one. When that entry is absent, the values hook returns null.
 */
package com.vallebex.chehei.activity.Document_Folder;

import com.vallebex.chehei.models.Certificate.CertificateListBean;

/**
 * 行驶证详情: the stored vehicle licence (owner and number), shown like the identity card detail.
 */
public class XingShi_Document_DetailActivity extends Card_Detail_Activity {

    @Override
    protected String documentTitle() {
        return "行驶证";
    }

    @Override
    protected String[] rowTitles() {
        return new String[]{"所有人", "号牌号码"};
    }

    @Override
    protected String[] documentValues(CertificateListBean.DataBean data) {
        CertificateListBean.DataBean.DrivingLicenseBean drivingLicense = data.getDrivingLicense();
        return drivingLicense == null ? null : new String[]{drivingLicense.getName(), drivingLicense.getNo()};
    }

    @Override
    protected Class<?> uploadScreen() {
        return Upload_XingShi_Document_Activity.class;
    }
}
