/*
 * Sends the app's locally stored smart-home data (devices, scenes, scene devices, projects, boxes,
 * timers, messages) as JSON POST bodies to the HomeService REST endpoints, and builds ready-made
 * request parameters for the account, house-binding and grant calls. Every URL starts from
 * homeServiceBase(), so the host comes from one setting for all endpoints. The Access* methods
 * send their request at once with xUtils and never return a result: on success or HTTP error most
 * of them post an HttpEventInfo on the default EventBus, tagged with a method-specific event type
 * string that subscribers use to tell the replies apart. The *RequestParams methods only build a
 * RequestParams with a JSON body and return it, leaving the caller to send it and parse the reply.
 * Instance methods need the Context given to the constructor because they read through the DAOs;
 * static methods work without an instance.
 */
package com.dortatra.smartutils;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dortatra.smartutils.dao.BoxInfoDao;
import com.dortatra.smartutils.dao.DeviceDao;
import com.dortatra.smartutils.dao.DeviceDb;
import com.dortatra.smartutils.dao.HouseIdDao;
import com.dortatra.smartutils.dao.MessageInfoDao;
import com.dortatra.smartutils.dao.ProjectDao;
import com.dortatra.smartutils.dao.SceneDao;
import com.dortatra.smartutils.dao.SceneDeviceDao;
import com.dortatra.smartutils.dao.SetTimeInfoDao;
import com.dortatra.smartutils.entity.AllDataInfo;
import com.dortatra.smartutils.entity.BoxInfo;
import com.dortatra.smartutils.entity.HouseId;
import com.dortatra.smartutils.entity.HttpEventInfo;
import com.dortatra.smartutils.entity.MessageInfo;
import com.dortatra.smartutils.entity.Project;
import com.dortatra.smartutils.entity.Scene;
import com.dortatra.smartutils.entity.SceneDevice;
import com.dortatra.smartutils.entity.SetTimeInfo;
import com.dortatra.smartutils.interfaces.OnLoginResult;
import com.ypy.eventbus.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.xutils.http.body.StringBody;

/**
 * Holds only a Context, so any number of instances can be created. Each call opens fresh DAOs and
 * sends an independent request with no shared in-flight state, so calling a method twice sends two
 * requests and produces two events.
 */
public class PortsUtils {
    private static final String TAG = "PortsUtils";
    /**
     * Passed to every DAO constructor and to the Toast in AccessVerifyBarCode; it is stored
     * exactly as the caller hands it in.
     */
    private Context mContext;
    public PortsUtils(Context ctx){
        this.mContext = ctx;
    }

    /** HomeService's "http://host:port": the "homeServiceHost" setting (host:port) when set, else the server's own address. */
    public static String homeServiceBase() {
        // Reads through org.xutils.x.app() and not mContext, so that this static method, and every
        // static builder below, can resolve the host without an instance.
        String host = CommonUtil.getSettingsValue(org.xutils.x.app(), "homeServiceHost");
        return "http://" + (host == null || host.isEmpty() ? "203.0.113.10:8080" : host);
    }

    /**
     *  上传场景设备信息
     */
    public void  AccessSceneDev(){
        // An empty or missing table ends the call here: no request is sent and no HttpEventInfo is
        // posted, so a subscriber waiting for "AccessSceneDev" hears nothing.
        List<SceneDevice> sceneDeviceList = new SceneDeviceDao(mContext).getAllSceneDeviceList();
        if(sceneDeviceList==null || sceneDeviceList.size()==0){
            return ;
        }
        String URL = homeServiceBase() + "/HomeService/rest/HomeService/uploadSceneDevice";
        org.xutils.http.RequestParams params = new org.xutils.http.RequestParams(URL);
        try {
            // The whole list becomes a top-level JSON array, one object per SceneDevice, with
            // Gson's default handling that leaves out null fields.
            String array = new Gson().toJson(sceneDeviceList);
            // StringBody's constructor declares UnsupportedEncodingException, which is the only
            // reason this block sits in a try.
            StringBody body=new StringBody(array,"UTF-8");
            body.setContentType("application/json");
            params.setRequestBody(body);

            // post() is asynchronous: the method returns right after queuing the request, and the
            // outcome only arrives through the callbacks below.
            org.xutils.x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    HyLogger.d("SceneDevice", "==SceneDevice==onSuccess:");
                    // On success the raw response body is passed along as eventObj, so subscribers
                    // parse the server's reply themselves.
                    HttpEventInfo httpEventInfo = new HttpEventInfo();
                    httpEventInfo.setEventObj(result);
                    httpEventInfo.setSuccessed(true);
                    httpEventInfo.setEventType("AccessSceneDev");
                    EventBus.getDefault().post(httpEventInfo);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    HyLogger.d("SceneDevice", "==SceneDevice==onError:");
                    // The failure event has no eventObj, so subscribers see only successed=false
                    // and the type, not the cause.
                    HttpEventInfo httpEventInfo = new HttpEventInfo();
                    httpEventInfo.setSuccessed(false);
                    httpEventInfo.setEventType("AccessSceneDev");
                    EventBus.getDefault().post(httpEventInfo);
                }

                // A cancelled request posts no event, the same as an empty onFinished, so
                // cancellation is silent to EventBus subscribers.
                @Override
                public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     *  上传设备信息
     */
    public void  AccessUpDevDb(){
        // Uploads every stored device. AccessUpAllData, by contrast, sends only the devices of the
        // local region.
        List<DeviceDb> deviceDbList = new DeviceDao(mContext).getAllDeviceList();
        if(deviceDbList==null || deviceDbList.size()==0){
            return ;
        }
        String URL = homeServiceBase() + "/HomeService/rest/HomeService/uploadDeviceDb";
        org.xutils.http.RequestParams params = new org.xutils.http.RequestParams(URL);
        try {
            String array = new Gson().toJson(deviceDbList);
            StringBody body=new StringBody(array,"UTF-8");
            body.setContentType("application/json");
            params.setRequestBody(body);
            org.xutils.x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    HyLogger.d("uploadDeviceDb", "==uploadDeviceDb==onSuccess:");
                    HttpEventInfo httpEventInfo = new HttpEventInfo();
                    httpEventInfo.setEventObj(result);
                    httpEventInfo.setSuccessed(true);
                    // The list overload AccessUpDevDb(List) posts this same type, so a subscriber
                    // cannot tell which overload produced the event.
                    httpEventInfo.setEventType("AccessUpDevDb");
                    EventBus.getDefault().post(httpEventInfo);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    HyLogger.d("uploadDeviceDb", "==uploadDeviceDb==onError:");
                    HttpEventInfo httpEventInfo = new HttpEventInfo();
                    httpEventInfo.setSuccessed(false);
                    httpEventInfo.setEventType("AccessUpDevDb");
                    EventBus.getDefault().post(httpEventInfo);
                }

                @Override
                public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     *  上传所有数据信息
     */
    public void  AccessUpAllData(boolean bDeleteBox,String strDeleteBoxId){
        // Every DAO is built fresh for this one snapshot. The seven lists below are read one after
        // another, not inside a transaction.
        BoxInfoDao boxInfoDao = new BoxInfoDao(mContext);
        DeviceDao deviceDao = new DeviceDao(mContext);
        SceneDeviceDao sceneDeviceDao = new SceneDeviceDao(mContext);
        ProjectDao projectDao = new ProjectDao(mContext);
        SceneDao sceneDao = new SceneDao(mContext);
        SetTimeInfoDao setTimeInfoDao = new SetTimeInfoDao(mContext);
        MessageInfoDao messageInfoDao = new MessageInfoDao(mContext);

        List<SceneDevice> sceneDeviceList = sceneDeviceDao.getAllSceneDeviceList();
        // Devices are filtered by the region id that BoxInfoDao reports as local, so devices from
        // other regions are left out of this upload.
        List<DeviceDb> deviceList = deviceDao.getDeviceListByRegionId(boxInfoDao.getLocalRegionId());
        List<Project> projectList = projectDao.getProjectList();
        List<Scene> sceneList = sceneDao.getSceneList();
        List<BoxInfo> boxInfoList = boxInfoDao.getBoxInfoList();
        List<SetTimeInfo> setTimeInfoList = setTimeInfoDao.getSetTimeInfoList();
        List<MessageInfo> messageInfoList = messageInfoDao.getMessageInfoList();

        HouseIdDao houseIdDao = new HouseIdDao(mContext);
        // Only the first stored HouseId is used. When there is none, the projects and boxes below
        // are sent with whatever house ids they already carry.
        HouseId houseId = houseIdDao.getFirstHouseId();
        if(houseId!=null) {
            String strHouseId = houseId.getHouseId();
            // Every project is stamped with the current house id, replacing whatever it held
            // before. The change affects only these in-memory objects, since nothing is written
            // back through the DAO.
            if(projectList!=null && projectList.size()>0){
                for (int i=0;i<projectList.size();i++){
                    projectList.get(i).setHouseId(strHouseId);
                }
            }
            if(boxInfoList!=null && boxInfoList.size()>0){
                for (int i=0;i<boxInfoList.size();i++){
                    // A box house id is read as a comma-separated pair, and only its second part
                    // survives. With the current house "H1", a stored "old,B7" becomes "H1,B7",
                    // "old" becomes "H1", and "a,b,c" becomes "H1,b".
                    String[] boxHouseId = boxInfoList.get(i).getHouseId().split(",");
                    boxInfoList.get(i).setHouseId(boxHouseId.length > 1 ? strHouseId+","+boxHouseId[1] : strHouseId);
                }
            }
        }
        // The map keys become the top-level JSON field names of the upload, so they must match
        // what uploadAllDataInfo expects.
        Map<String, Object> map = new HashMap<>();
        // The delete flag is sent as the string "true" or "false", not as a JSON boolean.
        if(bDeleteBox){
            map.put("delete", "true");
        }else {
            map.put("delete", "false");
        }
        // boxId is always put, even when bDeleteBox is false or strDeleteBoxId is null. Because of
        // serializeNulls below, a null id still appears as "boxId":null.
        map.put("boxId",strDeleteBoxId);
        HyLogger.d("uploadAllDataInfo", "===strDeleteBoxId==boxId:"+strDeleteBoxId);

        // A DAO that returned null yields a key with a JSON null value here instead of a missing
        // key, because of serializeNulls.
        map.put("project", projectList);
        map.put("deviceDb", deviceList);
        map.put("boxInfo", boxInfoList);
        map.put("scene", sceneList);
        map.put("sceneDevice", sceneDeviceList);
        map.put("setTimeInfo", setTimeInfoList);
        map.put("messageInfo", messageInfoList);

        // serializeNulls keeps null map values and null entity fields in the output, so the server
        // always receives every key, unlike the plain Gson used by the single-table uploads.
        Gson gson = new GsonBuilder().serializeNulls().create();
        String json = gson.toJson(map);

        String URL = homeServiceBase() + "/HomeService/rest/HomeService/uploadAllDataInfo";
        org.xutils.http.RequestParams params = new org.xutils.http.RequestParams(URL);
        try {
            StringBody body=new StringBody(json,"UTF-8");
            body.setContentType("application/json");
            // The connect timeout is set in milliseconds, so 1000*35 gives 35 seconds for this
            // larger combined upload.
            params.setConnectTimeout(1000*35);
            params.setCacheSize(1000*35);
            params.setRequestBody(body);
            org.xutils.x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    HyLogger.d("uploadAllDataInfo", "===uploadAllDataInfo===onSuccess:");
                    HttpEventInfo httpEventInfo = new HttpEventInfo();
                    httpEventInfo.setEventObj(result);
                    httpEventInfo.setSuccessed(true);
                    httpEventInfo.setEventType("AccessUpAllData");
                    EventBus.getDefault().post(httpEventInfo);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    HyLogger.d("uploadAllDataInfo", "===uploadAllDataInfo===onError:");
                    HttpEventInfo httpEventInfo = new HttpEventInfo();
                    httpEventInfo.setSuccessed(false);
                    // Unlike the other failure events, this one carries the exception message as
                    // eventObj, so subscribers can show or log why the full upload failed.
                    httpEventInfo.setEventObj(ex.getMessage());
                    httpEventInfo.setEventType("AccessUpAllData");
                    EventBus.getDefault().post(httpEventInfo);
                }

                @Override
                public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            HyLogger.d("uploadAllDataInfo", "=AccessUpAllData==error:" + e.getMessage());
        }
    }

    /**
     * 获取getAllDataInfo 请求参数
     * @param houseId String 房号ID
     * @param boxId String 盒子ID
     * @return  RequestParams
     */
    public static org.xutils.http.RequestParams getAllDataRequestParams(String houseId,String boxId){
        // The body is a one-element JSON array holding an object, for example
        // [{"houseId":"H1","boxId":"B7"}], not a bare object.
        List<Map<String, String>> mapList =new ArrayList<>();
        Map<String, String> map = new HashMap<String, String>();
        map.put("houseId",houseId);
        map.put("boxId",boxId);
        mapList.add(map);
        // Builds the request only; no request is sent here. The caller passes the returned params
        // to xUtils and handles the reply.
        String URL = homeServiceBase() + "/HomeService/rest/HomeService/getAllDataInfo";
        org.xutils.http.RequestParams params = new org.xutils.http.RequestParams(URL);
        String array = new Gson().toJson(mapList);
        StringBody body = null;
        try {
            body = new StringBody(array, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The content type is set after the try block, so it runs on the body that the try just
        // built.
        body.setContentType("application/json");
        params.setRequestBody(body);

        return params ;
    }
    /**
     * 获取getAllDataInfo 请求参数
     * @param houseId String 房号ID
     * @return  RequestParams
     */
    public static org.xutils.http.RequestParams getAllDataRequestParams(String houseId){
        // This single-argument overload sends [{"houseId":"H1"}] with no boxId key at all, which
        // is different from passing a null boxId to the two-argument version.
        List<Map<String, String>> mapList =new ArrayList<>();
        Map<String, String> map = new HashMap<String, String>();
        map.put("houseId",houseId);
        mapList.add(map);
        String URL = homeServiceBase() + "/HomeService/rest/HomeService/getAllDataInfo";
        org.xutils.http.RequestParams params = new org.xutils.http.RequestParams(URL);
        String array = new Gson().toJson(mapList);
        StringBody body = null;
        try {
            body = new StringBody(array, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        body.setContentType("application/json");
        params.setRequestBody(body);

        return params ;
    }
    /**
     * 获取bindHouse请求参数
     * @param userId 用户Id
     * @param houseId 房号ID
     * @return  RequestParams
     */
    public static org.xutils.http.RequestParams bindHouseRequestParams(int userId,String houseId){
        Map<String, String> map = new HashMap<String, String>();
        // The int id is turned into a string, so the body carries "userId":"42" rather than the
        // number 42. The same holds in the other user-id builders.
        map.put("userId",""+userId);
        map.put("houseId",houseId);
        String URL = homeServiceBase() + "/HomeService/rest/HomeService/bindHouse";
        org.xutils.http.RequestParams params = new org.xutils.http.RequestParams(URL);
        String array = new Gson().toJson(map);
        // Logs the full JSON body, including the house id, under the HouseNullFragment tag.
        HyLogger.e("HouseNullFragment","==array:"+array);
        StringBody body = null;
        try {
            body = new StringBody(array, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        body.setContentType("application/json");
        params.setRequestBody(body);

        return params ;
    }

    /**
     * 获取unBindHouse 请求参数
     * @param userId 用户Id
     * @param houseId 房号ID
     * @return  RequestParams
     */
    public static org.xutils.http.RequestParams unBindHouseRequestParams(int userId,String houseId){
        Map<String, String> map = new HashMap<String, String>();
        // Same body shape as bindHouseRequestParams, aimed at the unBindHouse endpoint. The caller
        // tells the two apart only by the method it chooses.
        map.put("userId",""+userId);
        map.put("houseId",houseId);
        String URL = homeServiceBase() + "/HomeService/rest/HomeService/unBindHouse";
        org.xutils.http.RequestParams params = new org.xutils.http.RequestParams(URL);
        String array = new Gson().toJson(map);
        StringBody body = null;
        try {
            body = new StringBody(array, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        body.setContentType("application/json");
        params.setRequestBody(body);
        return params ;
    }
    /**
     * 授权用户访问房号
     * @param userId int 用户Id
     * @param phone String 授权用户手机号
     * @return RequestParams
     */
    public static org.xutils.http.RequestParams grantUserRequestParams(int userId,String phone){

        // The grant request names the owner by userId and the grantee by phone number; both are
        // sent as strings.
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId",""+userId);
        map.put("phone",phone);
        String URL = homeServiceBase() + "/HomeService/rest/HomeService/grantUser";
        org.xutils.http.RequestParams params = new org.xutils.http.RequestParams(URL);
        String array = new Gson().toJson(map);
        StringBody body = null;
        try {
            body = new StringBody(array, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        body.setContentType("application/json");
        params.setRequestBody(body);
        return params ;
    }

    /**
     * 获取用户列表 , 请求获取用户对应的授权用户列表.
     * @param userId int 用户Id
     * @return RequestParams
     */
    public static org.xutils.http.RequestParams getGrantUserListRequestParams(int userId){
        // Sends only the user id. The list of granted users comes back in the reply, which the
        // caller parses.
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId",""+userId);
        String URL = homeServiceBase() + "/HomeService/rest/HomeService/getGrantUserList";
        org.xutils.http.RequestParams params = new org.xutils.http.RequestParams(URL);

        String array = new Gson().toJson(map);
        StringBody body = null;
        try {
            body = new StringBody(array, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        body.setContentType("application/json");
        params.setRequestBody(body);
        return params ;
    }
    /**
     * 删除授权用户,请求删除授权用户.
     * @param phone String
     * @return RequestParams
     */
    public static org.xutils.http.RequestParams deleteGrantUserRequestParams(String phone){
        // Deletion is keyed by phone number alone. No user id or grant row id is sent.
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone",phone);
        String URL = homeServiceBase() + "/HomeService/rest/HomeService/deleteGrantUser";
        org.xutils.http.RequestParams params = new org.xutils.http.RequestParams(URL);
        String array = new Gson().toJson(map);
        StringBody body = null;
        try {
            body = new StringBody(array, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        body.setContentType("application/json");
        params.setRequestBody(body);
        return params ;
    }
    /**
     * 修改授权用户 , 参数1为授权用户表ID,参数2为需要修改的手机号.
     * @param id 授权用户表ID
     * @param phone 需要修改的手机号
     * @return RequestParams
     */
    public static org.xutils.http.RequestParams modifyGrantUserRequestParams(int id,String phone){

        Map<String, String> map = new HashMap<String, String>();
        // The grant row id is sent as a string together with the replacement phone number.
        map.put("id",""+id);
        map.put("phone",phone);
        String URL = homeServiceBase() + "/HomeService/rest/HomeService/modifyGrantUser";
        org.xutils.http.RequestParams params = new org.xutils.http.RequestParams(URL);
        String array = new Gson().toJson(map);
        StringBody body = null;
        try {
            body = new StringBody(array, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        body.setContentType("application/json");
        params.setRequestBody(body);
        return params ;

    }

    /**
     * 登入账号
     * @param phone 用户手机号
     * @param password 密码
     * @return RequestParams
     */
    public static org.xutils.http.RequestParams loginRequestParams(String phone,String password){
        // The body is a flat JSON object holding the phone and password fields exactly as the
        // caller passed them.
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone",phone);
        map.put("password",password);
        String URL = homeServiceBase() + "/HomeService/rest/HomeService/login";
        org.xutils.http.RequestParams params = new org.xutils.http.RequestParams(URL);
        String array = new Gson().toJson(map);
        StringBody body = null;
        try {
            body = new StringBody(array, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        body.setContentType("application/json");
        params.setRequestBody(body);

        return params;
    }
    /**
     *  获取所有的配置信息
     */
    public static void AccessGetAllData(String houseIdStr){
        // Builds the same body as getAllDataRequestParams(houseId) but sends it at once and
        // reports the result through EventBus instead of returning params.
        List<Map<String, String>> mapList =new ArrayList<>();
        Map<String, String> map = new HashMap<String, String>();
        map.put("houseId",houseIdStr);
        mapList.add(map);
            String URL = homeServiceBase() + "/HomeService/rest/HomeService/getAllDataInfo";
            org.xutils.http.RequestParams params = new org.xutils.http.RequestParams(URL);
            try {
                String array = new Gson().toJson(mapList);
                StringBody body=new StringBody(array,"UTF-8");
                body.setContentType("application/json");
                params.setRequestBody(body);

                // Being static, this callback uses no Context. The result reaches the app only
                // through the "AccessGetAllData" event.
                org.xutils.x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        HttpEventInfo httpEventInfo = new HttpEventInfo();
                        httpEventInfo.setEventObj(result);
                        httpEventInfo.setSuccessed(true);
                        httpEventInfo.setEventType("AccessGetAllData");
                        EventBus.getDefault().post(httpEventInfo);
                        // The full response is also written to standard output, next to the event.
                        System.out.println(result);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        HyLogger.d("PortsUtils", "====onError:");
                        HttpEventInfo httpEventInfo = new HttpEventInfo();
                        httpEventInfo.setSuccessed(false);
                        httpEventInfo.setEventType("AccessGetAllData");
                        EventBus.getDefault().post(httpEventInfo);
                    }

                    @Override
                    public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
    }
    /**
     *  上传小盒子信息
     */
    public void  AccessUpBoxInfo(){
        // No stored boxes means no request and no event.
        List<BoxInfo> boxInfoList = new BoxInfoDao(mContext).getBoxInfoList();

        if(boxInfoList==null || boxInfoList.size()==0){
            return ;
        }
        String URL = homeServiceBase() + "/HomeService/rest/HomeService/uploadBoxInfo";
        org.xutils.http.RequestParams params = new org.xutils.http.RequestParams(URL);
        try {
            String array = new Gson().toJson(boxInfoList);
            StringBody body=new StringBody(array,"UTF-8");
            body.setContentType("application/json");
            params.setRequestBody(body);
            org.xutils.x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    HyLogger.d("UploadBoxInfo", "====UploadBoxInfo===onSuccess:");
                    HttpEventInfo httpEventInfo = new HttpEventInfo();
                    httpEventInfo.setEventObj(result);
                    httpEventInfo.setSuccessed(true);
                    // The raw server reply goes out as eventObj under the "AccessUpBoxInfo" type.
                    httpEventInfo.setEventType("AccessUpBoxInfo");
                    EventBus.getDefault().post(httpEventInfo);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    HyLogger.d("UploadBoxInfo", "====UploadBoxInfo===onError:");
                    HttpEventInfo httpEventInfo = new HttpEventInfo();
                    httpEventInfo.setSuccessed(false);
                    httpEventInfo.setEventType("AccessUpBoxInfo");
                    EventBus.getDefault().post(httpEventInfo);
                }

                @Override
                public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     *  上传定时信息
     */
    public void  AccessUpSetTimeInfo(){
        // No stored timers means no request and no event.
        List<SetTimeInfo> setTimeInfoList = new SetTimeInfoDao(mContext).getSetTimeInfoList();
        if(setTimeInfoList==null || setTimeInfoList.size()==0){
            return ;
        }
        String URL = homeServiceBase() + "/HomeService/rest/HomeService/uploadSetTimeInfo";
        org.xutils.http.RequestParams params = new org.xutils.http.RequestParams(URL);
        try {
            String array = new Gson().toJson(setTimeInfoList);
            StringBody body=new StringBody(array,"UTF-8");
            body.setContentType("application/json");
            params.setRequestBody(body);
            // The callback is typed to AllDataInfo, so xUtils hands over the parsed response in
            // that type. The eventObj posted below is therefore an AllDataInfo object and not the
            // raw string the other events carry.
            org.xutils.x.http().post(params, new org.xutils.common.Callback.CommonCallback<AllDataInfo>() {
                @Override
                public void onSuccess(AllDataInfo result) {
                    HyLogger.d("uploadSetTimeInfo", "==uploadSetTimeInfo==onSuccess:");
                    HttpEventInfo httpEventInfo = new HttpEventInfo();
                    httpEventInfo.setEventObj(result);
                    httpEventInfo.setSuccessed(true);
                    httpEventInfo.setEventType("AccessUpSetTimeInfo");
                    EventBus.getDefault().post(httpEventInfo);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    HyLogger.d("uploadSetTimeInfo", "==uploadSetTimeInfo==onError:");
                    HttpEventInfo httpEventInfo = new HttpEventInfo();
                    httpEventInfo.setSuccessed(false);
                    httpEventInfo.setEventType("AccessUpSetTimeInfo");
                    EventBus.getDefault().post(httpEventInfo);
                }

                @Override
                public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     *  上传定时信息列表
     */
    public static void  AccessUpSetTimeInfoList(Map<String,Object> map){
        // A null or empty map is rejected before any request is built, so no event is posted.
        if(map==null || map.size()==0){
            return ;
        }
        String URL = homeServiceBase() + "/HomeService/rest/HomeService/uploadSetTimeInfoList";
        org.xutils.http.RequestParams params = new org.xutils.http.RequestParams(URL);
        Gson gson = new GsonBuilder().serializeNulls().create();
        // serializeNulls keeps null values of the caller's map in the JSON body.
        String strJson = gson.toJson(map);
        try {
            StringBody body=new StringBody(strJson,"UTF-8");
            body.setContentType("application/json");
            // The connect timeout is 35 seconds, matching AccessUpAllData and AccessUpScnDevList.
            params.setConnectTimeout(1000*35);
            params.setCacheSize(1000*35);
            params.setRequestBody(body);
            org.xutils.x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        // Success is decided by the returnCode field of the reply, not by the HTTP
                        // status alone. A 200 reply whose returnCode differs from
                        // Params.RETURN_CODE_SUCCESS is reported as a failure.
                        org.json.JSONObject jObj = new org.json.JSONObject(result);
                       // If the reply is not JSON or lacks returnCode, getInt throws
                       // JSONException. The catch below only prints it, so no event is posted in
                       // that case.
                       int returnCode =  jObj.getInt("returnCode");
                        HttpEventInfo httpEventInfo = new HttpEventInfo();
                        httpEventInfo.setEventType("AccessUpSetTimeInfoList");
                        if(returnCode == Params.RETURN_CODE_SUCCESS){
                            HyLogger.d("uploadSetTimeInfoList", "===uploadSceneDeviceList===onSuccess:");
                            org.xutils.common.util.LogUtil.e("上传定时信息列表到服务器==成功成功成功");
                            httpEventInfo.setSuccessed(true);
                        }else {
                            HyLogger.d("uploadSetTimeInfoList", "上传定时信息列表到服务器==失败");
                            httpEventInfo.setSuccessed(false);
                        }
                        // Exactly one event is posted on every path that parses, with successed
                        // set from the returnCode test and no eventObj.
                        EventBus.getDefault().post(httpEventInfo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    HyLogger.d("uploadSetTimeInfoList", "==uploadSetTimeInfoList==onError:");
                    HttpEventInfo httpEventInfo = new HttpEventInfo();
                    httpEventInfo.setSuccessed(false);
                    httpEventInfo.setEventType("AccessUpSetTimeInfoList");
                    EventBus.getDefault().post(httpEventInfo);
                }

                @Override
                public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            HyLogger.d("uploadSetTimeInfoList", "=AccessUpScnDevList==error:"+e.getMessage());
        }
    }

    /**
     *  上传所有项目信息
     */
    public void  AccessUpProject(){
        // This overload reads projects from ProjectDao and only logs the outcome. It posts no
        // HttpEventInfo, unlike AccessUpProject(List).
        List<Project> projectList = new ProjectDao(mContext).getProjectList();
        if(projectList==null || projectList.size()==0){
            return ;
        }

        String URL = homeServiceBase() + "/HomeService/rest/HomeService/uploadProject";
        org.xutils.http.RequestParams params = new org.xutils.http.RequestParams(URL);
        try {
            String array = new Gson().toJson(projectList);
            StringBody body=new StringBody(array,"UTF-8");
            body.setContentType("application/json");
            params.setRequestBody(body);
            org.xutils.x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    HyLogger.d("uploadProject", "==uploadProject==onSuccess:");
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // The exception message is added to the log line here; nothing is reported to
                    // other code.
                    HyLogger.d("uploadProject", "==uploadProject==onError111:"+ex.getMessage());
                }

                @Override
                public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     *  上传消息信息
     */
    public void  AccessUpMessageInfo(){
        // No stored messages means no request and no event.
        List<MessageInfo> messageInfoList = new MessageInfoDao(mContext).getMessageInfoList();
        if(messageInfoList==null || messageInfoList.size()==0){
            return ;
        }
        String URL = homeServiceBase() + "/HomeService/rest/HomeService/uploadMessageInfo";
        org.xutils.http.RequestParams params = new org.xutils.http.RequestParams(URL);
        try {
            String array = new Gson().toJson(messageInfoList);
            StringBody body=new StringBody(array,"UTF-8");
            body.setContentType("application/json");
            params.setRequestBody(body);
            org.xutils.x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    HyLogger.d("uploadMessageInfo", "==uploadMessageInfo==onSuccess:");
                    HttpEventInfo httpEventInfo = new HttpEventInfo();
                    httpEventInfo.setEventObj(result);
                    httpEventInfo.setSuccessed(true);
                    // The raw reply is posted under the "AccessUpMessageInfo" type.
                    httpEventInfo.setEventType("AccessUpMessageInfo");
                    EventBus.getDefault().post(httpEventInfo);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    HyLogger.d("uploadMessageInfo", "==uploadMessageInfo==onError:");
                    HttpEventInfo httpEventInfo = new HttpEventInfo();
                    httpEventInfo.setSuccessed(false);
                    httpEventInfo.setEventType("AccessUpMessageInfo");
                    EventBus.getDefault().post(httpEventInfo);
                }

                @Override
                public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     *  验证二维码
     */
    public void AccessVerifyBarCode(String barCode,final OnLoginResult listener){
        // Without a listener there is nowhere to report the result, so nothing is sent.
        if(listener==null){
            return ;
        }
        Map<String, String> map = new HashMap<>();
        // The body is a single object, {"barCode":...}, not wrapped in an array.
        map.put("barCode",barCode);
        String URL = homeServiceBase() + "/HomeService/rest/HomeService/verifyBarCode";
        org.xutils.http.RequestParams params = new org.xutils.http.RequestParams(URL);
        try {
            String array = new Gson().toJson(map);
            StringBody body=new StringBody(array,"UTF-8");
            body.setContentType("application/json");
            params.setRequestBody(body);
            org.xutils.x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        org.json.JSONObject jObj = new org.json.JSONObject(result);
                        // The server's returnCode goes to the listener unchanged. A reply without
                        // that field throws JSONException, which is only printed, so the listener
                        // is never called in that case.
                        int code =  jObj.getInt("returnCode");
                        HyLogger.d("verifyBarCode", "==http==onSuccess:");
                        listener.onResult(code);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    HyLogger.d("verifyBarCode", "==verifyBarCode==onError:");
                    // On transport failure the user sees a short Toast that shows the exception's
                    // cause, shown through the Context kept by this instance.
                    Toast.makeText(mContext,"二维码无效"+ex.getCause(),Toast.LENGTH_SHORT).show();
                    // The listener receives the fixed value 4 in place of a server returnCode
                    // whenever the request itself fails.
                    listener.onResult(4);
                }

                @Override
                public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     *  刷新二维码
     */
    public void  AccessRefreshBarCode(String boxId,String barCode){
        // The stored box list serves only as a guard: with no boxes, nothing is sent. The ids
        // actually sent come from the parameters.
        List<BoxInfo> boxInfoList = new BoxInfoDao(mContext).getBoxInfoList();
        if(boxInfoList==null || boxInfoList.size()==0){
            return ;
        }
        Map<String, String> map = new HashMap<>();
        // Both the boxId and barCode arguments go as given; a null value is dropped by plain Gson.
        map.put("boxId",boxId);
        map.put("barCode",barCode);
        String URL = homeServiceBase() + "/HomeService/rest/HomeService/refreshBarCode";
        org.xutils.http.RequestParams params = new org.xutils.http.RequestParams(URL);
        try {
            String array = new Gson().toJson(map);
            StringBody body=new StringBody(array,"UTF-8");
            body.setContentType("application/json");
            params.setRequestBody(body);
            org.xutils.x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {


                    HyLogger.d("refreshBarCode", "==refreshBarCode==onSuccess:");
                    HttpEventInfo httpEventInfo = new HttpEventInfo();
                    httpEventInfo.setEventObj(result);
                    httpEventInfo.setSuccessed(true);
                    httpEventInfo.setEventType("AccessRefreshBarCode");
                    EventBus.getDefault().post(httpEventInfo);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    HyLogger.d("refreshBarCode", "==refreshBarCode==onError:");
                    HttpEventInfo httpEventInfo = new HttpEventInfo();
                    httpEventInfo.setSuccessed(false);
                    httpEventInfo.setEventType("AccessRefreshBarCode");
                    EventBus.getDefault().post(httpEventInfo);
                }

                @Override
                public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void AccessGetDeviceDb(){
        // Reads every stored box so the server can be asked for the devices that belong to them.
        List<BoxInfo> boxInfoList = new BoxInfoDao(mContext).getBoxInfoList();

        List<Map<String,String>> mapList = new ArrayList<>();

        if(boxInfoList==null || boxInfoList.size()==0){
            return ;
        }else {
            // Each box becomes its own object in the array, so two boxes B1 and B2 give
            // [{"boxId":"B1"},{"boxId":"B2"}].
            for (BoxInfo boxInfo:boxInfoList) {
                Map<String, String> map = new HashMap<>();
                map.put("boxId",boxInfo.getBoxId());
                mapList.add(map);
            }
        }
        // The reply, holding devices for those box ids, reaches subscribers as the raw string in
        // the "AccessGetDeviceDb" event.
        String URL = homeServiceBase() + "/HomeService/rest/HomeService/getDeviceDbByBoxIds";
        org.xutils.http.RequestParams params = new org.xutils.http.RequestParams(URL);
        try {
            String array = new Gson().toJson(mapList);
            StringBody body=new StringBody(array,"UTF-8");
            body.setContentType("application/json");
            params.setRequestBody(body);
            org.xutils.x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    HyLogger.d("getDeviceDb", "===getDeviceDb===onSuccess:");
                    HttpEventInfo httpEventInfo = new HttpEventInfo();
                    httpEventInfo.setEventObj(result);
                    httpEventInfo.setSuccessed(true);
                    httpEventInfo.setEventType("AccessGetDeviceDb");
                    EventBus.getDefault().post(httpEventInfo);
                    System.out.println(result);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    HyLogger.d("getDeviceDb", "===getDeviceDb===onError:");
                    HttpEventInfo httpEventInfo = new HttpEventInfo();
                    httpEventInfo.setSuccessed(false);
                    httpEventInfo.setEventType("AccessGetDeviceDb");
                    EventBus.getDefault().post(httpEventInfo);
                }

                @Override
                public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     *  上传设备信息
     */
    public void  AccessUpDevDb(List<DeviceDb> deviceDbList){
        // This overload uploads the list the caller gives it instead of reading DeviceDao, which
        // lets a subset of devices be sent.
        if(deviceDbList==null || deviceDbList.size()==0){
            return ;
        }
        String URL = homeServiceBase() + "/HomeService/rest/HomeService/uploadDeviceDb";
        org.xutils.http.RequestParams params = new org.xutils.http.RequestParams(URL);
        try {
            String array = new Gson().toJson(deviceDbList);
            StringBody body=new StringBody(array,"UTF-8");
            body.setContentType("application/json");
            params.setRequestBody(body);

            org.xutils.x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    HyLogger.d("uploadDeviceDb", "==uploadDeviceDb==onSuccess:");
                    HttpEventInfo httpEventInfo = new HttpEventInfo();
                    httpEventInfo.setEventObj(result);
                    httpEventInfo.setSuccessed(true);
                    httpEventInfo.setEventType("AccessUpDevDb");
                    EventBus.getDefault().post(httpEventInfo);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Unlike the no-argument version, the failure log line includes the
                    // exception's localized message.
                    HyLogger.d("uploadDeviceDb", "==uploadDeviceDb==onError===:"+ex.getLocalizedMessage());
                    HttpEventInfo httpEventInfo = new HttpEventInfo();
                    httpEventInfo.setSuccessed(false);
                    httpEventInfo.setEventType("AccessUpDevDb");
                    EventBus.getDefault().post(httpEventInfo);
                }

                @Override
                public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so a timer can be deleted on the server without an instance. Success is judged by
     * returnCode, as in AccessUpSetTimeInfoList.
     */
    public static void AccessDeleSetTimeInfo(long timerId){
        Map<String, Long> map = new HashMap<>();
        // The key is spelled "TimerId" with a capital T, and Gson writes the long as a JSON
        // number, for example {"TimerId":17}.
        map.put("TimerId",timerId);
        String URL = homeServiceBase() + "/HomeService/rest/HomeService/DeleSetTimeInfo";
        org.xutils.http.RequestParams params = new org.xutils.http.RequestParams(URL);
        try {
            String array = new Gson().toJson(map);
            StringBody body=new StringBody(array,"UTF-8");
            body.setContentType("application/json");
            params.setRequestBody(body);
            org.xutils.x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        org.json.JSONObject jObj = new org.json.JSONObject(result);
                        int returnCode =  jObj.getInt("returnCode");
                        HttpEventInfo httpEventInfo = new HttpEventInfo();
                        httpEventInfo.setEventType("AccessDeleSetTimeInfo");
                        // A reply that parses but carries any other returnCode posts a failure
                        // event; a reply that fails to parse posts nothing.
                        if(returnCode == Params.RETURN_CODE_SUCCESS){
                            HyLogger.d("DeleSetTimeInfo", "===AccessDeleSetTimeInfo===onSuccess:");
                            org.xutils.common.util.LogUtil.e("删除服务器定时信息==成功成功成功");
                            httpEventInfo.setSuccessed(true);
                        }else {
                            HyLogger.d("DeleSetTimeInfo", "删除服务器定时信息==失败");
                            httpEventInfo.setSuccessed(false);
                        }
                        EventBus.getDefault().post(httpEventInfo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    HyLogger.d("DeleSetTimeInfo", "==AccessDeleSetTimeInfo==onError:");
                    HttpEventInfo httpEventInfo = new HttpEventInfo();
                    httpEventInfo.setSuccessed(false);
                    httpEventInfo.setEventType("AccessDeleSetTimeInfo");
                    EventBus.getDefault().post(httpEventInfo);
                }

                @Override
                public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    /**
     *  上传项目信息
     */
    public void  AccessUpProject(List<Project> projectList){
        // The caller-supplied list is uploaded; null or empty means no request and no event.
        if(projectList==null || projectList.size()==0){
            return ;
        }
        String URL = homeServiceBase() + "/HomeService/rest/HomeService/uploadProject";
        org.xutils.http.RequestParams params = new org.xutils.http.RequestParams(URL);
        try {
            String array = new Gson().toJson(projectList);
            StringBody body=new StringBody(array,"UTF-8");
            body.setContentType("application/json");
            params.setRequestBody(body);

            org.xutils.x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    HyLogger.d("uploadProject", "====onSuccess:");
                    HttpEventInfo httpEventInfo = new HttpEventInfo();
                    httpEventInfo.setEventObj(result);
                    httpEventInfo.setSuccessed(true);
                    // This overload reports through EventBus with the "AccessUpProject" type. The
                    // no-argument AccessUpProject() only logs.
                    httpEventInfo.setEventType("AccessUpProject");
                    EventBus.getDefault().post(httpEventInfo);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    HyLogger.d("uploadProject", "====onError===:"+ex.getLocalizedMessage());
                    HttpEventInfo httpEventInfo = new HttpEventInfo();
                    httpEventInfo.setSuccessed(false);
                    httpEventInfo.setEventType("AccessUpProject");
                    EventBus.getDefault().post(httpEventInfo);
                }

                @Override
                public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    /**
     *  上传场景设备信息列表
     */
    public static void  AccessUpScnDevList(Map<String,Object> map){
        // A null or empty map ends the call before any request or event.
        if(map==null || map.size()==0){
            return ;
        }
        // Same flow as AccessUpSetTimeInfoList: a null-keeping JSON map, a 35-second connect
        // timeout, and success taken from returnCode, aimed at the scene-device list endpoint.
        String URL = homeServiceBase() + "/HomeService/rest/HomeService/uploadSceneDeviceList";
        org.xutils.http.RequestParams params = new org.xutils.http.RequestParams(URL);
        Gson gson = new GsonBuilder().serializeNulls().create();
        String strJson = gson.toJson(map);
        try {
            StringBody body=new StringBody(strJson,"UTF-8");
            body.setContentType("application/json");
            params.setConnectTimeout(1000*35);
            params.setCacheSize(1000*35);
            params.setRequestBody(body);
            org.xutils.x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        org.json.JSONObject jObj = new org.json.JSONObject(result);
                        // A missing or non-integer returnCode throws JSONException, so no
                        // "AccessUpScnDevList" event is posted for such a reply.
                        int returnCode =  jObj.getInt("returnCode");
                        HttpEventInfo httpEventInfo = new HttpEventInfo();
                        httpEventInfo.setEventType("AccessUpScnDevList");
                        if(returnCode == Params.RETURN_CODE_SUCCESS){
                            HyLogger.d("uploadSceneDeviceList", "gg===uploadSceneDeviceList===onSuccess:");
                            org.xutils.common.util.LogUtil.d("map=qxw==qxwqxw====上报场景设备列表==成功成功成功");
                            httpEventInfo.setSuccessed(true);
                        }else {
                            HyLogger.d("uploadSceneDeviceList", "上报场景设备列表==失败");
                            httpEventInfo.setSuccessed(false);
                        }
                        HyLogger.d("uploadSceneDeviceList", "zzqxwgg===post");
                        // One event per parsed reply, carrying only the type and the success flag.
                        EventBus.getDefault().post(httpEventInfo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    HyLogger.d("uploadSceneDeviceList", "==uploadSceneDeviceList==onError:");
                    HttpEventInfo httpEventInfo = new HttpEventInfo();
                    httpEventInfo.setSuccessed(false);
                    httpEventInfo.setEventType("AccessUpScnDevList");
                    EventBus.getDefault().post(httpEventInfo);
                }

                @Override
                public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
            HyLogger.d("uploadSceneDeviceList", "=AccessUpScnDevList==error:"+e.getMessage());
        }
    }
}
