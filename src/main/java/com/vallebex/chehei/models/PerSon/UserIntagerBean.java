/*
 * Maps the points page reply: a status, a message and data holding the user's point total, the
 * goods that points can buy and the tasks that earn them. The task type subclasses UserInfoBean's
 * task, so both pages read tasks through the same getters.
 */
package com.vallebex.chehei.models.PerSon;

import java.util.List;

/**
 * Reply of the points page query: the points, the goods they buy and the point tasks.
 */
public class UserIntagerBean {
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
        private int userPoint;
        private List<PointGoodListBean> pointGoodList;
        private List<PointTaskListBean> pointTaskList;

        public int getUserPoint() {
            return userPoint;
        }

        public List<PointGoodListBean> getPointGoodList() {
            return pointGoodList;
        }

        public List<PointTaskListBean> getPointTaskList() {
            return pointTaskList;
        }

        public static class PointGoodListBean {
            private String name;
            private String goodKey;
            /**
             * An int type code whose values this class does not define.
             */
            private int goodType;

            public String getName() {
                return name;
            }

            public String getGoodKey() {
                return goodKey;
            }

            public int getGoodType() {
                return goodType;
            }
        }

        /**
         * Adds no fields; it only lets this reply's task list map onto the shared task type.
         */
        public static class PointTaskListBean extends UserInfoBean.DataBean.PointTaskListBean {
        }
    }
}
