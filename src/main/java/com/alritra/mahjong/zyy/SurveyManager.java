/*
 * Bridges the script layer to the survey SDK. Incoming calls become SurveyAPI calls, and results
 * go back as JSON strings through NativeOut.onCallScriptFunction. InitZeus builds a SurveyConfig
 * from string resources and initialises the SurveyAPI singleton; every other method forwards to
 * that same singleton. Each outgoing message carries a "cmd" taken from
 * NativeOut.nativeOutProtocol, and some also carry a "responseMsg". The only state held here is
 * the lazily created manager instance.
 */
package com.alritra.mahjong.zyy;

import android.app.Application;
import android.util.Log;

import com.alritra.mahjong.zyy.resources.R;
import com.alritra.survey.SdkCallback;
import com.alritra.survey.SurveyAPI;
import com.alritra.survey.bean.ReSurveyBean;
import com.alritra.survey.bean.SurveyBean;
import com.alritra.survey.bean.SurveyConfig;
import com.alritra.survey.bean.UserInfoBean;

import org.json.JSONException;
import org.json.JSONObject;

/***************************************************************************************************
 *
 * 实名制接口 - 实名制SDK调用
 *
 * 调用结果通过 NativeOut 回调给脚本层
 *
 **************************************************************************************************/
public class SurveyManager {

    // 实例
    private static SurveyManager mInstance = null;

    // 获得实例化对象
    public static SurveyManager getInstance() {
        // The instance is created on the first call and reused afterwards, so every script request
        // goes through one manager object.
        if(mInstance == null){
            mInstance = new SurveyManager();
        }
        return mInstance;
    }

    // 初始化实名制
    public void InitZeus(Application app) {
        SurveyConfig.Builder builder = new SurveyConfig.Builder();
        // Integer.parseInt throws NumberFormatException when ty_cloudId or ty_gameId is not a
        // decimal integer. ty_gameId is used twice: as a string for withProjectId and parsed to an
        // int for withGameId. The last two values come from the package's own R class rather than
        // the imported resources.R.
        builder.withCloudId(Integer.parseInt(app.getString(R.string.ty_cloudId)))
                .withNamespace(app.getString(R.string.ty_namespace_id))
                .withClientId(app.getString(R.string.ty_clientId))
                .withProjectId(app.getString(R.string.ty_gameId))
                .withGameId(Integer.parseInt(app.getString(R.string.ty_gameId)))
                .withEnableSurvey(true)
                .withDebug(false)
                .withHttpServer(app.getString(com.alritra.mahjong.zyy.R.string.survey_server_url))
                .withServerHost(app.getString(com.alritra.mahjong.zyy.R.string.survey_tcp_host));
        // The builder is turned into a SurveyConfig only once every field is set, and the config
        // is then handed to the process-wide SurveyAPI.
        SurveyAPI.getInstance().init(app, builder.build());
    }

    // 设置 clientId（空实现）
    public void SetClientId(String clientId){

    }


    // 开始监听实名制
    public void StartSurveyListener(){
        // Each change reported by the SDK is forwarded to the script as a
        // native_survey_info_update message.
        SurveyAPI.getInstance().setSurveyInfoChangedListener(new SdkCallback.SurveyInfoChanged() {
            @Override
            public void onSuccess(String info) {
                Log.e("Calbak.SureyInfoChanged",info);
                JSONObject jsonObj = new JSONObject();
                try
                {
                    jsonObj.put("cmd", NativeOut.nativeOutProtocol.native_survey_info_update);

                    // 为空时给个默认空值
                    if(info == null){
                        // org.json's put drops the key when the value is null, so mapping null to
                        // "" keeps responseMsg present in every update.
                        jsonObj.put("responseMsg", "");
                    }else {
                        jsonObj.put("responseMsg", info);
                    }
                }
                catch (JSONException ex1)
                {
                    // The stack trace is printed and execution continues, so a partly filled
                    // object is still sent below.
                    ex1.printStackTrace();
                }

                // This call sits outside the try block, so the script gets a message even when
                // building the JSON failed.
                NativeOut.getInstance().onCallScriptFunction(jsonObj.toString());
            }
        });
    }

    // 普通实名制
    public void Survey(String citizenId,String citizenName){
        // The ID number and name are wrapped in a SurveyBean, and the result arrives later through
        // the anonymous callback instead of as a return value.
        SurveyBean surveyBean = new SurveyBean.Builder()
                .withCitizenId(citizenId) //身份证号
                .withCitizenName(citizenName) //真实姓名
                .build();
        SurveyAPI.getInstance().survey(
                surveyBean,
                new SdkCallback.Survey() {
                    @Override
                    public void onSuccess(String msg) {
                        // On success only the cmd is sent; msg is written to the log but not
                        // forwarded.
                        Log.e("SdkCallback.survey", "onSuccess:" + msg);
                        JSONObject jsonObj = new JSONObject();
                        try
                        {
                            jsonObj.put("cmd", NativeOut.nativeOutProtocol.native_survey_success);
                        }
                        catch (JSONException ex1)
                        {
                            ex1.printStackTrace();
                        }

                        NativeOut.getInstance().onCallScriptFunction(jsonObj.toString());
                    }

                    @Override
                    public void onFail(String msg) {
                        Log.e("SdkCallback.survey", "onFail:" + msg);
                        JSONObject jsonObj = new JSONObject();
                        try
                        {
                            jsonObj.put("cmd", NativeOut.nativeOutProtocol.native_survey_failed);
                            // When msg is null, put removes the key, so the failure message then
                            // has no responseMsg field.
                            jsonObj.put("responseMsg", msg);
                        }
                        catch (JSONException ex1)
                        {
                            ex1.printStackTrace();
                        }

                        NativeOut.getInstance().onCallScriptFunction(jsonObj.toString());
                    }
                });

    }

    // 重新实名制
    public void ReSurvey(String newCitizenId,String newCitizenName,String oldCitizenId,String oldCitizenName){
        // The bean carries both the new and the old identity pair, passed through unchanged.
        ReSurveyBean  reSurveyBean = new ReSurveyBean.Builder()
                .withCitizenId(newCitizenId) //新身份证号
                .withCitizenName(newCitizenName)//新真实姓名
                .withOldCitizenId(oldCitizenId) //旧身份证号
                .withOldCitizenName(oldCitizenName)//旧真实姓名
                .build();

        SurveyAPI.getInstance().reSurvey(
                reSurveyBean,
                new SdkCallback.ReSurvey() {
                    @Override
                    public void onSuccess(String msg) {
                        Log.e("SdkCallback.reSurvey", "onSuccess:" + msg);
                        JSONObject jsonObj = new JSONObject();
                        try
                        {
                            // Unlike Survey, the success message here forwards msg as responseMsg.
                            jsonObj.put("cmd", NativeOut.nativeOutProtocol.native_resurvey_success);
                            jsonObj.put("responseMsg", msg);
                        }
                        catch (JSONException ex1)
                        {
                            ex1.printStackTrace();
                        }

                        NativeOut.getInstance().onCallScriptFunction(jsonObj.toString());
                    }

                    @Override
                    public void onFail(String msg) {
                        Log.e("SdkCallback.reSurvey", "onFail:" + msg);
                        JSONObject jsonObj = new JSONObject();
                        try
                        {
                            // Unlike Survey, the failure message carries only the cmd, so msg
                            // appears only in the log.
                            jsonObj.put("cmd", NativeOut.nativeOutProtocol.native_resurvey_failed);
                        }
                        catch (JSONException ex1)
                        {
                            ex1.printStackTrace();
                        }

                        NativeOut.getInstance().onCallScriptFunction(jsonObj.toString());
                    }
                });
    }

    // 刷新实名信息
    public void RefreshSurveyInfo(){
        // No message is sent to the script from this method.
        SurveyAPI.getInstance().refreshSurveyInfo();
    }

    // 通知uid改变
    public void NotifySetUserIdAndToken(String jwt, int uid){
        // The uid and jwt are packed into a UserInfoBean that replaces the SDK's user data through
        // setNewUserInfo.
        UserInfoBean bean = new UserInfoBean();
        bean.setUserId(uid);
        bean.setJwtToken(jwt);
        SurveyAPI.getInstance().setNewUserInfo(bean);
    }

    // 获取实名信息
    public void GetSurveyInfo(){
        // The info is read synchronously but pushed to the script through NativeOut instead of
        // being returned. A null value leaves out the responseMsg key, because put removes it.
        String info = SurveyAPI.getInstance().getSurveyInfo();
        JSONObject jsonObj = new JSONObject();
        try
        {
            jsonObj.put("cmd", NativeOut.nativeOutProtocol.native_login_get_survey_info);
            jsonObj.put("responseMsg", info);

        }
        catch (JSONException ex1)
        {
            ex1.printStackTrace();
        }
        NativeOut.getInstance().onCallScriptFunction(jsonObj.toString());
    }

}
