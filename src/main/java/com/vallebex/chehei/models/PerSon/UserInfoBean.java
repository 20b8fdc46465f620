package com.vallebex.chehei.models.PerSon;

import java.util.List;

/**
 * Reply of the user info query of the personal page.
 */
public class UserInfoBean {
    private int status;
    private String msg;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String nickName;
        /**
         * Null when the user has no car.
         */
        private String plateNo;
        private int usablePoint;
        /**
         * Avatar URL.
         */
        private String portrait;
        private List<PointTaskListBean> pointTaskList;

        public String getNickName() {
            return nickName;
        }

        public String getPlateNo() {
            return plateNo;
        }

        public int getUsablePoint() {
            return usablePoint;
        }

        public String getPortrait() {
            return portrait;
        }

        public List<PointTaskListBean> getPointTaskList() {
            return pointTaskList;
        }

        /**
         * A task that earns points; also the element of UserIntagerBean's task list.
         */
        public static class PointTaskListBean {
            private String taskName;
            private int taskPoint;
            /**
             * 1 when done.
             */
            private int taskStatus;

            public String getTaskName() {
                return taskName;
            }

            public int getTaskPoint() {
                return taskPoint;
            }

            public int getTaskStatus() {
                return taskStatus;
            }
        }
    }
}
