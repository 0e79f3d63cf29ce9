/*
 * Record with type and describe that can only be set, and value that can be set and read.
 */
package com.zalsalia.qianzhou.bean;

/**
 * One record read from the card reader: type, description and value.
 */
public class EquipmentDataBean {
    private String type;
    private String describe;
    private String value;

    public void setType(String type) {
        this.type = type;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Upload body of the learning records: the JSON text of the record list under "data".
     */
    public static class UpdataData {
        /**
         * data is a string that already holds JSON, so the record list is encoded a second time
         * when this body is sent as JSON.
         */
        public String data;

        public UpdataData(String data) {
            this.data = data;
        }
    }
}
