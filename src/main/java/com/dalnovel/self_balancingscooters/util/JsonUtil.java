/*
 * Parses JSON response strings from the server into simple results: a status code, a message, maps
 * of version or login fields, lists of protocol or store beans, a user bean, a URL string and
 * formatted release notes. Each method parses its own string with org.json, reads a top-level
 * "data" member where needed, and hands nested objects to FastJsonTools.createJsonBean to build
 * beans. The methods share no state, so they can be called in any order. Every method catches and
 * prints JSONException, then returns whatever default or partial result it had built so far.
 */
package com.dalnovel.self_balancingscooters.util;

import com.dalnovel.self_balancingscooters.entity.Province;
import com.dalnovel.self_balancingscooters.entity.User;
import com.dalnovel.self_balancingscooters.protocol.ProtocolBLEInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json工具类
 */

public class JsonUtil {

    /**
     * json性息对象内的result码
     *
     * @return
     */
    public static int codeResult(String jsonObj) {
        // Stays 0 when "code" is absent or null or the JSON fails to parse, so callers cannot tell
        // those cases from a real code of 0; otherwise the value is read as a string and parsed,
        // so "200" gives 200.
        int code = 0;
        try {
            JSONObject jsonObject = new JSONObject(jsonObj);
            if (jsonObject.has("code") && !jsonObject.isNull("code"))
                code = Integer.parseInt(jsonObject.getString("code"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return code;
    }

    /**
     * json消息对象内的result的message
     *
     * @return
     */
    public static String messageResult(String jsonObj) {
        // Stays empty when neither key is present; "msg" is checked second, so when both exist its
        // value wins, e.g. {"message":"a","msg":"b"} gives "b".
        String message = "";
        try {
            JSONObject jsonObject = new JSONObject(jsonObj);
            if (jsonObject.has("message") && !jsonObject.isNull("message"))
                message = jsonObject.getString("message");
            if (jsonObject.has("msg") && !jsonObject.isNull("msg"))
                message = jsonObject.getString("msg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message;
    }




    /**
     * json获取的为协议对象
     *
     * @param jsonObj
     * @return
     */
    public static List<ProtocolBLEInfo> getProtocols(String jsonObj) {
        // Starts empty and is returned even on failure; an exception partway through the loop
        // keeps the elements already added.
        List<ProtocolBLEInfo> protocols = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonObj);
            if (jsonObject.has("data") && !jsonObject.isNull("data")) {
                JSONArray protocolArray = jsonObject.getJSONArray("data");
                for (int j = 0; j < protocolArray.length(); j++) {
                    // Each array element is turned back into JSON text because createJsonBean
                    // takes a string.
                    protocols.add(FastJsonTools.createJsonBean(protocolArray.getJSONObject(j).toString(), ProtocolBLEInfo.class));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return protocols;
    }

    /**
     * 获取当前最新应用版本
     *
     * @param jsonObj
     * @return
     */
    public static Map<String, String> versionResult(String jsonObj) {
        Map<String, String> map = new HashMap<>();
        String versionCode = "", versionName = "", url = "", gmtCreate = "";
        try {
            JSONObject jsonObject = new JSONObject(jsonObj);
            // getJSONObject throws when "data" is missing or not an object, which skips the puts
            // below and returns an empty map with none of the four keys.
            JSONObject results = jsonObject.getJSONObject("data");
            if (results != null){
                if (results.has("versionNo") && !results.isNull("versionNo"))
                    versionCode = results.getString("versionNo");
                if (results.has("versionName") && !results.isNull("versionName"))
                    versionName = results.getString("versionName");
                if (results.has("versionUrl") && !results.isNull("versionUrl"))
                    url = results.getString("versionUrl");
                if (results.has("gmtCreate") && !results.isNull("gmtCreate"))
                    gmtCreate = results.getString("gmtCreate");
            }
            // Once "data" has been read, all four keys are stored, with "" for any absent or null
            // field.
            map.put("versionCode", versionCode);
            map.put("versionName", versionName);
            map.put("url", url);
            map.put("gmtCreate", gmtCreate);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Joins the "remark" array inside "data" into one bulleted string, one line per entry: ["Fix
     * bug","Faster"] gives "- Fix bug\n- Faster\n". A missing "data" or "remark" yields "", and a
     * failure partway keeps the lines already appended.
     */
    public static String versionRemarkResult(String jsonObj){
        //拼接信息
        StringBuilder mStringBuilder = new StringBuilder();

        try {
            JSONObject jsonObject = new JSONObject(jsonObj);
            JSONObject results = jsonObject.getJSONObject("data");
            if(results != null){
                JSONArray remarkArray = results.getJSONArray("remark");
                for (int j = 0; j <remarkArray.length(); j++) {
                    mStringBuilder.append("- ")
                            .append(remarkArray.getString(j))
                            .append("\n");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mStringBuilder.toString();
    }

    /**
     * 登录结果,返回为token
     *
     * @param jsonObj
     * @return
     */
    public static Map<String, String> loginResult(String jsonObj) {
        // Keys are put only after every field is read, so if "data" is missing the map comes back
        // empty rather than holding "" defaults.
        Map<String, String> map = new HashMap<>();
        String token = "";
        String id = "";
        String loginName = "";
        String userName = "";
        String logo = "";
        String loginType = "";

        try {
            JSONObject jsonObject = new JSONObject(jsonObj);
            JSONObject result = jsonObject.getJSONObject("data");
            if (result.has("token") && !result.isNull("token"))
                token = result.getString("token");
            if (result.has("id") && !result.isNull("id"))
                id = result.getString("id");
            if (result.has("loginName") && !result.isNull("loginName"))
                loginName = result.getString("loginName");
            if (result.has("userName") && !result.isNull("userName"))
                userName = result.getString("userName");
            if (result.has("logo") && !result.isNull("logo"))
                logo = result.getString("logo");
            if(result.has("loginType") && !result.isNull("loginType"))
                loginType = result.getString("loginType");

            map.put("token", token);
            map.put("id", id);
            map.put("loginName", loginName);
            map.put("userName", userName);
            map.put("logo", logo);
            map.put("loginType",loginType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }


    /**
     * 获取用户信息
     *
     * @param jsonObj
     * @return
     */
    public static User userResult(String jsonObj) {
        // Returned as a fresh, unfilled User if the top-level JSON, "data" or its nested "user"
        // object cannot be read; otherwise it is replaced by the bean built from "user".
        User user = new User();
        try {
            JSONObject jsonObject = new JSONObject(jsonObj);
            JSONObject userJsonObj = jsonObject.getJSONObject("data").getJSONObject("user");
            user = FastJsonTools.createJsonBean(userJsonObj.toString(), User.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return user;
    }

    /**
     * 获取url
     * @param jsonObj
     * @return
     */
    public static String urlResult(String jsonObj) {
        String url = "";
        try {
            JSONObject jsonObject = new JSONObject(jsonObj);
            if (jsonObject.has("data") && !jsonObject.isNull("data")) {
                // The URL is the value of "data" itself, not a field inside it, and stays "" when
                // "data" is absent or null.
                url =  jsonObject.getString("data");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * 获得门店
     *
     * @param jsonObj
     * @return
     */
    public static List<Province> storesResult(String jsonObj) {
        // Each "data" element becomes one Province bean, in array order; on failure the provinces
        // converted so far are returned.
        List<Province> provinces = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonObj);
            if (jsonObject.has("data") && !jsonObject.isNull("data")) {
                JSONArray provinceArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < provinceArray.length(); i++) {
                    Province province = FastJsonTools.createJsonBean(provinceArray.getJSONObject(i).toString(), Province.class);
                    provinces.add(province);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return provinces;
    }

    //获取升级包
    /**
     * 获取当前固件最新版本
     *
     * @param jsonObj
     * @return
     */
    public static Map<String, String> versionFirmwareResult(String jsonObj) {
        // Unlike versionResult, a missing or null "data" does not throw here, so all four keys are
        // still put with "" values; only unparsable top-level JSON leaves the map empty. It maps
        // version, name, url and createTime onto the same keys versionResult uses.
        Map<String, String> map = new HashMap<>();
        String versionCode = "", versionName = "", url = "", gmtCreate = "";
        try {
            JSONObject jsonObject = new JSONObject(jsonObj);
            if (jsonObject.has("data") && !jsonObject.isNull("data")) {
                JSONObject results = jsonObject.getJSONObject("data");
                if (results.has("version") && !results.isNull("version"))
                    versionCode = results.getString("version");
                if (results.has("name") && !results.isNull("name"))
                    versionName = results.getString("name");
                if (results.has("url") && !results.isNull("url"))
                    url = results.getString("url");
                if (results.has("createTime") && !results.isNull("createTime"))
                    gmtCreate = results.getString("createTime");
            }
            map.put("versionCode", versionCode);
            map.put("versionName", versionName);
            map.put("url", url);
            map.put("gmtCreate", gmtCreate);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }



}
