package com.evvirix.journey.http.bean.advice;

import org.json.JSONObject;

/**
 * The advice for one journey. The answer is one flat JSON object; each section reads its own keys
 * from it (hasSpdAdv/oveSpd*, hasAelAdv/*Ael*, hasDelAdv/*Del*, hasTunAdv/*Tun*).
 */
public class JourneyAdviceModel {
    public JourneyAdviceSpeedModel journeyAdviceSpeed = new JourneyAdviceSpeedModel();
    public JourneyAdviceAccelModel journeyAdviceAccel = new JourneyAdviceAccelModel();
    public JourneyAdviceDecelModel journeyAdviceDecel = new JourneyAdviceDecelModel();
    public JourneyAdviceSwerveModel journeyAdviceSwerve = new JourneyAdviceSwerveModel();

    public static JourneyAdviceModel fromJSON(JSONObject json) {
        JourneyAdviceModel model = new JourneyAdviceModel();
        model.journeyAdviceSpeed.populateFromJSON(json);
        model.journeyAdviceAccel.populateFromJSON(json);
        model.journeyAdviceDecel.populateFromJSON(json);
        model.journeyAdviceSwerve.populateFromJSON(json);
        return model;
    }
}
