/*
 * Gson fills these getter-only holders from the certificate query reply by field name. The top
 * level has status and msg, and data holds one object per document. Fields missing from the JSON
 * keep Java defaults: 0 for status, null for the rest. So getData itself can be null.
 */
package com.vallebex.chehei.models.Certificate;

/**
 * Reply of the certificate query: the user's identity card and driving licence, each absent when
 * not added yet.
 */
public class CertificateListBean {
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
        private IdCardBean idCard;
        private DrivingLicenseBean drivingLicense;

        public IdCardBean getIdCard() {
            return idCard;
        }

        public DrivingLicenseBean getDrivingLicense() {
            return drivingLicense;
        }

        /**
         * Both document classes have the same shape: a holder name and a number.
         */
        public static class IdCardBean {
            private String name;
            private String no;

            public String getName() {
                return name;
            }

            public String getNo() {
                return no;
            }
        }

        public static class DrivingLicenseBean {
            private String name;
            private String no;

            public String getName() {
                return name;
            }

            public String getNo() {
                return no;
            }
        }
    }
}
