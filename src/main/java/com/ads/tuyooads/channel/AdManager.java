package com.ads.tuyooads.channel;

import android.app.Activity;

import com.ads.tuyooads.bi.ReportBIEvent;
import com.ads.tuyooads.channel.config.AdConfig;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import org.json.JSONArray;
import org.json.JSONObject;

/** Base of the ad managers of one ad type. */
public abstract class AdManager<L> {
    protected Activity mActivity;

    public abstract void createAdView(Activity activity);

    public abstract void setADListener(L listener);

    public abstract void loadAd(AdConfig config);

    public void showAd() {
    }

    public ReportBIEvent reportBiLog(String unitId) {
        return new ReportBIEvent(unitId);
    }

    /**
     * Each subscription takes the first entry out of the array and emits it, so the array holds
     * what is left to try; an empty array completes without emitting.
     */
    public Flowable<JSONObject> adObservable(final JSONArray array) {
        return Flowable.create(new FlowableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(FlowableEmitter<JSONObject> emitter) {
                if (array.length() > 0) {
                    emitter.onNext((JSONObject) array.remove(0));
                }
                emitter.onComplete();
            }
        }, BackpressureStrategy.BUFFER);
    }
}
