package com.vallebex.chehei.models.PerSon;

import java.util.List;

/**
 * Reply of the vehicle model confirmation; status is text: "1" asks for another choice among
 * data's candidates, "2" confirms.
 */
public class ConfirmCarModel {
    private String status;
    private String msg;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<VehicleModelsBean> vehicleModels;

        public List<VehicleModelsBean> getVehicleModels() {
            return vehicleModels;
        }

        public static class VehicleModelsBean extends CarModelListBean.DataBean.VehicleModelsBean {
        }
    }
}
