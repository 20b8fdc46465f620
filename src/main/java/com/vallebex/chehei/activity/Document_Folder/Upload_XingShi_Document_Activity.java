package com.vallebex.chehei.activity.Document_Folder;

import com.vallebex.chehei.util.VinValidator;

/**
 * 上传行驶证: owner, plate number, VIN and engine number of the vehicle licence, with both photos.
 */
public class Upload_XingShi_Document_Activity extends Upload_Card_Activity {

    @Override
    protected String documentType() {
        return "drivingLicense";
    }

    @Override
    protected String documentTitle() {
        return "行驶证";
    }

    @Override
    protected String[][] documentFields() {
        return new String[][]{{"name", "所有人"}, {"no", "号牌号码"}, {"vin", "车辆识别代号"}, {"engineNo", "发动机号码"}};
    }

    @Override
    protected String checkFields(String[] values) {
        if (!VinValidator.isValid(values[2])) {
            return "请输入正确的17位车辆识别代号";
        }
        return null;
    }
}
