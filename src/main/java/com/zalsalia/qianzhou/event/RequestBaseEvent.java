/*
 * Groups plain holders of request data for login submission, phone binding, baby profile and
 * password update. None has logic; callers fill the public fields directly, except the baby
 * profile, which takes all three values through its constructor.
 */
package com.zalsalia.qianzhou.event;

public class RequestBaseEvent {

    public static class EventLoginSubMit {
        public String phone;
        public String code;
        public String pwd;
        public String smscode;
        public String yzmcode;
        public String agreement;
        public String type;
    }

    /**
     * Same fields as the login holder plus tmp_token and access_token.
     */
    public static class EventBindWxPhone {
        public String phone;
        public String code;
        public String pwd;
        public String smscode;
        public String yzmcode;
        public String agreement;
        public String type;
        public String tmp_token;
        public String access_token;
    }

    public static class EventSetBabyInfo {
        public String nickname;
        public String sex;
        public String birthday;

        public EventSetBabyInfo(String nickname, String sex, String birthday) {
            this.nickname = nickname;
            this.sex = sex;
            this.birthday = birthday;
        }
    }

    /**
     * Unlike the others, has no code, agreement or type fields.
     */
    public static class UpdatePassword {
        public String phone;
        public String pwd;
        public String smscode;
        public String yzmcode;
    }

}
