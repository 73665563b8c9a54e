/*
 * Base declares onSuccess; Survey and ReSurvey add onFail, and SurveyInfoChanged adds nothing.
 */
package com.alritra.survey;

public interface SdkCallback {

    interface Base{
        void onSuccess(String msg);
    }
    interface Survey extends Base {
        void onFail(String msg);
    }
    interface ReSurvey extends Base{
        void onFail(String msg);
    }
    interface SurveyInfoChanged extends Base{
    }

}
