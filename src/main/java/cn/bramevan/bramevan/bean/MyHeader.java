/*
 * Request header fields sent with each envelope that GetPostJson builds. All are plain getter and
 * setter pairs except setToken, which consults UserManager at call time and keeps the token only
 * while the user status is Login, storing an empty string otherwise. Because the check happens in
 * the setter, a header built while logged out carries no token even if one is passed.
 */
package cn.bramevan.bramevan.bean;

import cn.bramevan.bramevan.bean.enums.UserStatus;
import cn.bramevan.bramevan.util.cache.UserManager;

public class MyHeader {


        private String token;
        private String device_id;
        private String client_type;
        private String channel_no;
        private String version;
        private String push_id;
        private String sign;

        public String getToken() {
            return token;
        }

        // 只有登录状态才携带token
        public void setToken(String token) {
            // The status is read on each call, so a later login does not update a header that is
            // already built.
            if(UserManager.getInstance().getUserInfo().getStatus() == UserStatus.Login) {
                this.token = token;
            }else {
                this.token="";
            }
        }

        public String getDevice_id() {
            return device_id;
        }

        public void setDevice_id(String device_id) {
            this.device_id = device_id;
        }

        public String getClient_type() {
            return client_type;
        }

        public void setClient_type(String client_type) {
            this.client_type = client_type;
        }

        public String getChannel_no() {
            return channel_no;
        }

        public void setChannel_no(String channel_no) {
            this.channel_no = channel_no;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getPush_id() {
            return push_id;
        }

        public void setPush_id(String push_id) {
            this.push_id = push_id;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }


}
