/*
 * A facade for the survey SDK. The private constructor fetches the SurveyAPIWrap singleton once,
 * and every public method forwards its arguments to it unchanged and returns its result. The
 * single SurveyAPI is created through the holder class on the first getInstance call.
 */
package com.alritra.survey;

import android.app.Application;

import com.alritra.survey.bean.ReSurveyBean;
import com.alritra.survey.bean.SurveyBean;
import com.alritra.survey.bean.SurveyConfig;
import com.alritra.survey.bean.UserInfoBean;

/*
 * Description: 实名制SDK API层
 */

public class SurveyAPI {

    /**
     * Set once in the constructor and final, so all calls reach the same wrapper.
     */
    private final SurveyAPIWrap mWrap;

    public void init(Application application, SurveyConfig surveyConfig) {
        mWrap.init(application, surveyConfig);
    }

    public void setNewUserInfo(UserInfoBean userInfo) {
        mWrap.setNewUserInfo(userInfo);
    }

    /**
     * This is the only forwarder that returns a value, the wrapper's info string as is.
     */
    public String getSurveyInfo(){
        return mWrap.getSurveyInfo();
    }

    public void survey(SurveyBean surveyBean, SdkCallback.Survey callback) {
        mWrap.survey(surveyBean, callback);
    }

    public void reSurvey(ReSurveyBean reSurveyBean, SdkCallback.ReSurvey callback) {
        mWrap.reSurvey(reSurveyBean, callback);
    }

    public void refreshSurveyInfo(){
        mWrap.refreshSurveyInfo();
    }

    public void setSurveyInfoChangedListener(SdkCallback.SurveyInfoChanged callback) {
        mWrap.setSurveyInfoChangedListener(callback);
    }
    /**
     * Private, so the holder field is the only way to obtain an instance.
     */
    private SurveyAPI() {
        mWrap = SurveyAPIWrap.getInstance();
    }

    public static SurveyAPI getInstance() {
        return Holder.INS;
    }

    /**
     * The JVM initialises Holder only when INS is first read, which makes construction lazy and
     * happen at most once.
     */
    private static final class Holder {
        private static final SurveyAPI INS = new SurveyAPI();
    }
}
