/*
 * Builds the body for the app's POST requests: an envelope holding a header, an action name and a
 * data object, serialized with fastjson and AES-encrypted. Every constructor first calls
 * initHeader, which creates postData and fills the header, then sets the action and picks which
 * fields of a new MyData to fill by comparing the action string. The constructor is chosen by
 * argument count and types, and the same parameter can mean different fields for different
 * actions. An action that no branch of the chosen constructor names is still sent, with an empty
 * data object. getJson produces the final string.
 */
package cn.bramevan.bramevan.bean;

import android.text.TextUtils;

import cn.bramevan.bramevan.AppApplication;
import cn.bramevan.bramevan.util.Aes;
import cn.bramevan.bramevan.util.Trace;
import cn.bramevan.bramevan.util.Utils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;

public class GetPostJson {
    /**
     * Login token read in initHeader; MyHeader.setToken may still blank it.
     */
    private String token;
    /**
     * Envelope serialized by getJson; created fresh by initHeader in every constructor.
     */
    private PostData postData;


    /**
     * Favourite and status requests carrying a list of ids, which goes into a different field
     * depending on the action.
     */
    public GetPostJson(String action, String uid, ArrayList<String> audioids) {
        initHeader();
        postData.setAction(action);
        // Video favourite actions use a MyVoidData payload with video_id; all other actions here
        // use MyData.
        if ("add_favourite_video".equals(action) || "delete_favourite_video".equals(action)) {
            MyVoidData data = new MyVoidData();
            data.setUid(uid);
            data.setVideo_id(audioids);
            postData.setData(data);
        } else {
            MyData data = new MyData();
            // For example add_favourite_audio with a uid and ids fills uid and audio_id,
            // get_video_status fills uid and video_ids, and any other action leaves the MyData
            // empty.
            if ("add_favourite_audio".equals(action) || "delete_favourite_audio".equals(action)) {
                data.setUid(uid);
                data.setAudio_id(audioids);
            } else if ("get_audio_status".equals(action)) {
                data.setUid(uid);
                data.setAudio_ids(audioids);
            } else if ("get_video_status".equals(action)) {
                data.setUid(uid);
                data.setVideo_ids(audioids);
            }
            postData.setData(data);
        }
    }

    /**
     * 通用 post json 只需要接口名称
     * @param action 接口名称
     */
    public GetPostJson(String action){
        // The data object is always empty here, so the request is identified by the action and the
        // header alone.
        initHeader();
        postData.setAction(action);
        MyData data = new MyData();
        postData.setData(data);
    }
    /**
     * 通用 post json
     */
    public GetPostJson(String action, ArrayList audioids) {
        initHeader();
        postData.setAction(action);
        MyData data = new MyData();
        // Both recognised actions put the list into audio_ids; other actions send empty data.
        if ("get_bgaudio".equals(action)) {
            data.setAudio_ids(audioids);
        } else if ("get_audio_status".equals(action)) {
            data.setAudio_ids(audioids);
        }
        postData.setData(data);
    }


    /**
     * 通用 post json 分页请求
     */
    public GetPostJson(String action, String uid, int page, int page_size) {
        initHeader();
        postData.setAction(action);
        MyData data = new MyData();
        // Both branches fill page, uid and page_size the same way; for example
        // get_favourite_audio, a uid, 1, 20 gives page 1 and page_size 20. Unlisted actions send
        // no paging fields.
        if ("get_favourite_audio".equals(action) || "get_favourite_video".equals(action) || "get_index_suggest_list".equals(action)) {
            data.setPage(page);
            data.setUid(uid);
            data.setPage_size(page_size);
        } else if ("get_user_album".equals(action) || "get_user_album_video".equals(action)) {
            data.setPage(page);
            data.setUid(uid);
            data.setPage_size(page_size);
        }
        postData.setData(data);
    }


    /**
     * 通用 post json
     */
    public GetPostJson(String action, String mobile, String passwd) {
        initHeader();
        postData.setAction(action);
        MyData data = new MyData();
        // The parameter names only fit login; the other actions reuse mobile as uid and passwd as
        // the second value, so get_album_info sends uid plus album_id and get_media_search sends
        // uid plus keywords.
        if ("submit_user_login".equals(action)) {
            data.setMobile(mobile);
            data.setPassword(passwd);
        } else if ("submit_check_sms_code".equals(action)) {
            data.setMobile(mobile);
            data.setSms_code(passwd);
        } else if ("update_baby_primary".equals(action) || "submit_baby_delete".equals(action)) {
            data.setUid(mobile);
            data.setBaby_id(passwd);
        } else if ("get_album_info".equals(action)) {
            data.setUid(mobile);
            data.setAlbum_id(passwd);
        }
        else if ("get_album_suggest".equals(action)) {
            data.setUid(mobile);
            data.setBaby_age(passwd);
        } else if ("get_media_search".equals(action)) {
            data.setUid(mobile);
            data.setKeywords(passwd);
        } else if ("get_index_suggest".equals(action)) {
            data.setUid(mobile);
            data.setBaby_age(passwd);
        }
        else if ("get_album_video_info".equals(action)) {
            data.setUid(mobile);
            data.setAlbum_id(passwd);
        }
        else if ("get_index_suggest_nav".equals(action)) {
            data.setUid(mobile);
            data.setType(passwd);
        }
        postData.setData(data);
    }

    /**
     * 通用 post json
     */
    public GetPostJson(String action, String id) {
        initHeader();
        postData.setAction(action);
        MyData data = new MyData();
        // id goes to uid for these user-scoped actions, to mobile for the SMS code requests, and
        // to album_id or video_id for the album lookups.
        if ("get_course_suggest_xinke".equals(action)
                || "get_course_suggest".equals(action)
                || "submit_baby_syn".equals(action)
                || "get_user_info".equals(action)
                || "submit_user_logout".equals(action)
                || "youzan_login".equals(action)) {
            data.setUid(id);
        } else if ("get_user_register_sms_code".equals(action) || "get_retrieve_password_sms_code".equals(action)) {
            data.setMobile(id);
        } else if ("get_album_type".equals(action)) {
            data.setAlbum_id(id);
        } else if ("get_album_info_free".equals(action)) {
            data.setAlbum_id(id);
        } else if ("get_album_video_list".equals(action)) {
            data.setVideo_id(id);
        } else if ("get_album_kexueduizhang".equals(action)) {
            // Paging is fixed at page 1 with page_size 100 rather than taken from the caller.
            data.setUid(id);
            data.setPage(1);
            data.setPage_size(100);
        }

        postData.setData(data);
    }

    /**
     * 通用 post json
     */
    public GetPostJson(String action, String mobile, String passwd, String Re_password, String sms_code) {
        initHeader();
        postData.setAction(action);
        MyData data = new MyData();
        // For update_user_info the four strings mean uid, nickname, identity and file rather than
        // what their names say.
        if ("submit_new_password".equals(action)) {
            data.setMobile(mobile);
            data.setPassword(passwd);
            data.setRe_password(Re_password);
            data.setSms_code(sms_code);
        } else if ("update_user_info".equals(action)) {
            data.setUid(mobile);
            data.setNickname(passwd);
            data.setIdentity(Re_password);
            data.setFile(sms_code);
        }
        postData.setData(data);
    }

    /**
     * 通用 post json
     */
    public GetPostJson(String action, String mobile, String passwd, String Re_password, String sms_code, String identity) {
        initHeader();
        postData.setAction(action);
        MyData data = new MyData();
        // get_article_list passes page and page_size as strings; Integer.parseInt throws
        // NumberFormatException unless each is a decimal integer, so "2" and "20" give page 2 and
        // page_size 20.
        if ("submit_user_register".equals(action)) {
            data.setMobile(mobile);
            data.setPassword(passwd);
            data.setSms_code(Re_password);
            data.setNickname(sms_code);
            data.setIdentity(identity);
        } else if ("get_article_list".equals(action)) {
            data.setAge_id(mobile);
            data.setCtg_id(passwd);
            data.setUid(Re_password);
            data.setPage(Integer.parseInt(sms_code));
            data.setPage_size(Integer.parseInt(identity));
        }else if ("create_album_order".equals(action)) {
            data.setUid(mobile);
            data.setAlbum_id(passwd);
            data.setPay_type(Re_password);
            data.setPrice(sms_code);
            data.setMedia_type(identity);
        }
        postData.setData(data);
    }

    /**
     * 通用 post json
     */
    public GetPostJson(String action, String userid, String nickname, String birtyday, String gender, String primarybaby, String File) {
        initHeader();
        postData.setAction(action);
        MyData data = new MyData();
        // The parameter names fit submit_baby_add_v2 only; the other actions shift their meanings.
        if ("submit_baby_add_v2".equals(action)) {
            data.setUid(userid);
            data.setNickname(nickname);
            data.setBirthday(birtyday);
            data.setGender(gender);
            data.setPrimaryBaby(primarybaby);
            data.setFile(File);
        }
        else if ("update_baby_info".equals(action)) {
            data.setUid(userid);
            data.setBaby_id(nickname);
            data.setBirthday(birtyday);
            data.setNickname(gender);
            data.setGender(primarybaby);
            data.setFile(File);
        } else if("pay_return_album".equals(action)){
            data.setUid(userid);
            data.setOrder_id(nickname);
            data.setReturn_status(birtyday);
            data.setMsg(gender);
            // pay_return_album always sends empty receipt_data and is_sandbox.
            data.setReceipt_data("");
            data.setIs_sandbox("");
            data.setData_request(primarybaby);
            data.setData_response(File);
        }
        else if("submit_user_register_v2".equals(action)){
            // submit_user_register_v2 takes uid from the last argument and mobile from the first.
            data.setUid(File);
            data.setMobile(userid);
            data.setPassword(nickname);
            data.setSms_code(birtyday);
            data.setNickname(gender);
            data.setIdentity(primarybaby);
        }
        postData.setData(data);
    }


    /**
     * 通用 post json 通过category获取分类下的课程
     */
    public GetPostJson(String action, String uid, String baby_age, String adptage, String category_id, String album_type, int page_size, int page, String education_system) {
        initHeader();
        postData.setAction(action);
        MyData data = new MyData();
        // Paging and filter fields are set only for these two category actions.
        if ("get_album_by_category".equals(action) || "get_audio_by_category".equals(action)) {
            data.setUid(uid);
            data.setBaby_age(baby_age);
            data.setAdptage(adptage);
            data.setCategory_id(category_id);
            data.setPage_size(page_size);
            data.setPage(page);
            data.setEducation_system(education_system);
            data.setAlbum_type(album_type);

        }
        postData.setData(data);
    }


    /**
     * 通用 post json submit_baby_syn_local
     */
    public GetPostJson(String action, String uid, String babuid, String nickname, String birtyday, String gender, String primarybaby, String File) {
        initHeader();
        postData.setAction(action);
        MyData data = new MyData();
        // Only submit_baby_syn_local fills data; any other action sends it empty.
        if ("submit_baby_syn_local".equals(action)) {
            data.setUid(uid);
            data.setBaby_id(babuid);
            data.setNickname(nickname);
            data.setBirthday(birtyday);
            data.setGender(gender);
            data.setPrimaryBaby(primarybaby);
            data.setFile(File);
        }
        postData.setData(data);
    }

    /**
     * Must run before any setter on postData because it creates postData, which is why every
     * constructor calls it first.
     */
    private void initHeader() {
        token = Utils.getTokn(AppApplication.getInstance());
        postData = new PostData();
        MyHeader header = new MyHeader();
        // Concatenating with an empty string guarantees a String value.
        header.setVersion(Utils.getVersionName(AppApplication.getInstance()) + "");
        header.setClient_type("android");
        header.setDevice_id(Utils.getUid(AppApplication.getInstance()));
        header.setChannel_no(Utils.getChannel(AppApplication.getInstance()));
        // TextUtils.isEmpty treats null as empty, so a missing token is sent as an empty string
        // rather than null; setToken then blanks it again unless the user is logged in.
        if (TextUtils.isEmpty(token)) {
            header.setToken("");
        } else {
            header.setToken(token);
        }
        // push_id and sign are always sent empty.
        header.setPush_id("");
        header.setSign("");
        postData.setHeader(header);
    }

    /**
     * Returns the AES-encrypted fastjson form of postData; the encryption runs once for the debug
     * log and again for the return value. If encryption throws, the unencrypted JSON is returned
     * instead.
     */
    public String getJson() {
        String js;
        try {
            Trace.d("-----------PHPJSON", Aes.encryptAES(JSON.toJSONString(postData)));
            js = Aes.encryptAES(JSON.toJSONString(postData));
        } catch (Exception e) {
            e.printStackTrace();
            js = JSON.toJSONString(postData);
        }
        return js;
    }
}
