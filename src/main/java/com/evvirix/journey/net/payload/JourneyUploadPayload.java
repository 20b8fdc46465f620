/*
 * Holds a finished journey for upload. As a CommonParamsProvider, it writes the journey into a
 * request body through applyTo. The constructor reads JourneyConfig.journeyConfigData and
 * JourneyConfig.phoneInfoData, so both must be set before an instance is created. The caller fills
 * the record, turn and brake lists and the optional matrix afterwards, and they are serialised
 * only when applyTo runs.
 */
package com.evvirix.journey.net.payload;

import com.evvirix.journey.api.params.CommonParamsProvider;
import com.evvirix.journey.core.common.ApiConfig;
import com.evvirix.journey.model.JourneyConfigData;
import com.evvirix.journey.model.PhoneInfoData;
import com.evvirix.journey.utils.JourneyConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One finished journey as it waits in the upload queue. The user, car and phone values are taken
 * when it is made, so a later config or a later journey does not change them.
 */
public class JourneyUploadPayload implements CommonParamsProvider, Serializable {
    public List<JourneyRecordPayload> records = new ArrayList<>();
    public List<TurnRecordPayload> turns = new ArrayList<>();
    public List<BrakeRecordPayload> brakes = new ArrayList<>();
    /**
     * Optional. When it is null, applyTo leaves the matrix key out entirely.
     */
    public double[][] matrix;

    private String userId;
    private String channelId;
    private String vin;
    private String licenseNum;
    private String deviceId;
    private int callCount;
    private long callDuration;
    private int unlockCount;
    private String osVersion;
    private String platform;
    private String sdkVersion;
    private String deviceModel;
    private boolean isMtHardware;

    public JourneyUploadPayload() {
        JourneyConfigData config = JourneyConfig.journeyConfigData;
        userId = config.userId;
        channelId = config.channelId;
        vin = config.vin;
        licenseNum = config.licenseNum;
        PhoneInfoData phone = JourneyConfig.phoneInfoData;
        deviceId = phone.deviceId;
        callCount = phone.callCount;
        callDuration = phone.callDuration;
        unlockCount = phone.unlockCount;
        osVersion = phone.osVersion;
        platform = phone.platform;
        sdkVersion = phone.sdkVersion;
        deviceModel = phone.deviceModel;
        // This flag comes from the shared ApiConfig static rather than from the phone info.
        isMtHardware = ApiConfig.isMtHardware;
    }

    @Override
    public void applyTo(JSONObject json) throws JSONException {
        json.put("userId", userId);
        json.put("channelId", channelId);
        json.put("vin", vin);
        json.put("licenseNum", licenseNum);
        json.put("deviceId", deviceId);
        json.put("callCount", callCount);
        json.put("callDuration", callDuration);
        json.put("unlockCount", unlockCount);
        json.put("osVersion", osVersion);
        json.put("platform", platform);
        json.put("sdkVersion", sdkVersion);
        json.put("deviceModel", deviceModel);
        json.put("isMtHardware", isMtHardware);

        // Each list becomes a JSON array in list order through each element's own toJSON, and an
        // empty list gives an empty array, not a missing key. A JSONException from any element
        // stops applyTo part way, leaving the keys already written in json.
        JSONArray recordArray = new JSONArray();
        for (JourneyRecordPayload record : records) {
            recordArray.put(record.toJSON());
        }
        json.put("records", recordArray);
        JSONArray turnArray = new JSONArray();
        for (TurnRecordPayload turn : turns) {
            turnArray.put(turn.toJSON());
        }
        json.put("turns", turnArray);
        JSONArray brakeArray = new JSONArray();
        for (BrakeRecordPayload brake : brakes) {
            brakeArray.put(brake.toJSON());
        }
        json.put("brakes", brakeArray);

        if (matrix != null) {
            // Written as an array of row arrays, so a 2×3 matrix becomes [[a,b,c],[d,e,f]]. Each
            // row is copied as it stands, so rows may differ in length.
            JSONArray rows = new JSONArray();
            for (double[] row : matrix) {
                JSONArray columns = new JSONArray();
                for (double value : row) {
                    columns.put(value);
                }
                rows.put(columns);
            }
            json.put("matrix", rows);
        }
    }
}
