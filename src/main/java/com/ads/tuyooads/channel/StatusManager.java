/*
 * Keeps a process-wide record, keyed by policy id, of each ad policy's load and show status.
 * Alongside it, it keeps frequency counts, ad objects, show timers and the slot id being shown,
 * and it offers a shared thread pool. Managers move a policy through PolicyIdStatus with
 * setPolicyIdStatus and check the is-predicates before loading or showing. A policy that was never
 * set reads as null, which counts as idle and loadable. Only getInstance synchronizes; the maps
 * are plain HashMaps.
 */
package com.ads.tuyooads.channel;

import android.text.TextUtils;

import com.ads.tuyooads.model.AdBoxAd;
import com.ads.tuyooads.timer.ADBoxTimer;
import com.ads.tuyooads.utils.SDKLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StatusManager {
    // policyId status
    private final Map<String, PolicyIdStatus> policyIdMap = new HashMap<>();
    // frequency count per policyId
    private Map<String, Integer> frequencyCountMap = new HashMap<>();
    private final Map<String, AdBoxAd> adBoxAdMap = new HashMap<>();
    private final Map<String, ADBoxTimer> showTimeoutMap = new HashMap<>();
    private final Map<String, String> showSlotIdMap = new HashMap<>();
    /**
     * A fixed five-thread pool, created with the instance and handed out by getThreadPool.
     */
    private final ExecutorService threadPool = Executors.newFixedThreadPool(5);

    public ExecutorService getThreadPool() {
        return threadPool;
    }

    /**
     * volatile so that any thread seeing a non-null reference also sees a fully constructed
     * object, which double-checked locking needs.
     */
    private static volatile StatusManager statusManager = null;

    private StatusManager() {
    }

    /**
     * 双重验证，确保一个类只有一个实例
     */
    public static StatusManager getInstance() {
        // The unlocked check skips locking once the instance exists. The second check stops two
        // threads that both saw null from each creating an instance.
        if (statusManager == null) {
            synchronized (StatusManager.class) {
                if (statusManager == null) {
                    statusManager = new StatusManager();
                }
            }
        }
        return statusManager;
    }

    /**
     * The IN_SHOW values mean loading or loaded while the policy is also showing.
     * isPolicyIdLoading and isPolicyIdCanShow count them together with LOADING and LOADED.
     */
    public enum PolicyIdStatus {
        NONE,
        LOADING,
        LOADED,
        SHOWING,
        LOADING_IN_SHOW,
        LOADED_IN_SHOW
    }

    public void setPolicyIdStatus(String policyId, PolicyIdStatus status) {
        // The old status in the log is null for a policy that was never set.
        SDKLog.i("============ adbox set policyId: " + policyId + ", status: ["+policyIdMap.get(policyId)+" to "+ status +"]" +"");
        policyIdMap.put(policyId, status);
    }

    public PolicyIdStatus getPolicyIdStatus(String policyId) {
        return policyIdMap.get(policyId);
    }

    public void setAdBoxAdMap(String policyId, AdBoxAd adBoxAd) {
        adBoxAdMap.put(policyId, adBoxAd);
    }

    public AdBoxAd getAdBoxAdMap(String policyId) {
        return adBoxAdMap.get(policyId);
    }

    public boolean isPolicyIdIdle(String policyId) {
        // Unlike isPolicyIdCanLoad, this returns false for SHOWING.
        return getPolicyIdStatus(policyId) == null || PolicyIdStatus.NONE == getPolicyIdStatus(policyId);
    }

    public boolean isPolicyIdCanLoad(String policyId) {
        return getPolicyIdStatus(policyId) == null
                || PolicyIdStatus.NONE == getPolicyIdStatus(policyId)
                || PolicyIdStatus.SHOWING == getPolicyIdStatus(policyId);
    }

    public boolean isPolicyIdLoading(String policyId) {
        return getPolicyIdStatus(policyId) != null && (PolicyIdStatus.LOADING == getPolicyIdStatus(policyId) || PolicyIdStatus.LOADING_IN_SHOW == getPolicyIdStatus(policyId));
    }

    public boolean isPolicyIdCanShow(String policyId) {
        return getPolicyIdStatus(policyId) != null && (PolicyIdStatus.LOADED == getPolicyIdStatus(policyId) || PolicyIdStatus.LOADED_IN_SHOW == getPolicyIdStatus(policyId));
    }

    public boolean isPolicyIdShowing(String policyId) {
        return getPolicyIdStatus(policyId) != null && PolicyIdStatus.SHOWING == getPolicyIdStatus(policyId);
    }

    public boolean isPolicyIdLoadingInShow(String policyId) {
        return getPolicyIdStatus(policyId) != null && PolicyIdStatus.LOADING_IN_SHOW == getPolicyIdStatus(policyId);
    }

    public boolean isPolicyIdLoadedInShow(String policyId) {
        return getPolicyIdStatus(policyId) != null && PolicyIdStatus.LOADED_IN_SHOW == getPolicyIdStatus(policyId);
    }

    public boolean isAdShowing(String policyId) {
        // Reads showSlotIdMap, not the status, so it is true while a non-null slot id is stored
        // for the policy.
        return getShowSlotIdMap(policyId) != null;
    }

    public int getFrequencyCount(String policyId) {
        // Returns 0 for a policy with no count.
        return frequencyCountMap.get(policyId) != null ? frequencyCountMap.get(policyId) : 0;
    }

    public boolean isOverFrequencyCount(String policyId) {
        // True only when a count exists and is below 2. An unset policy gives false. After
        // resetFrequencyCount and one addFrequencyCount the count is 1 and this is true; after a
        // second add the count is 2 and this is false.
        return frequencyCountMap.get(policyId) != null && frequencyCountMap.get(policyId) < 2;
    }

    public void resetFrequencyCount(String policyId) {
        frequencyCountMap.put(policyId,0);
    }

    public void addFrequencyCount(String policyId) {
        int count = getFrequencyCount(policyId)+1;
        frequencyCountMap.put(policyId,count);
    }

    public void setShowTimeout(String policyId, ADBoxTimer adBoxTimer) {
        showTimeoutMap.put(policyId, adBoxTimer);
    }

    public void cancelShowTimeout(String policyId) {
        ADBoxTimer adBoxTimer = showTimeoutMap.get(policyId);
        if (adBoxTimer != null) {
            adBoxTimer.cancelAdTimer();
            // The key stays mapped to null, so a second cancel finds null and does nothing.
            showTimeoutMap.put(policyId, null);
        }
    }

    public void setShowSlotIdMap(String policyId, String slotId) {
        showSlotIdMap.put(policyId, slotId);
    }

    public String getShowSlotIdMap(String policyId) {
        return showSlotIdMap.get(policyId);
    }

    public String addStatusTag(String policyId, String errorMsg) {
        // An empty or null id or message returns the message unchanged.
        if (TextUtils.isEmpty(policyId) || TextUtils.isEmpty(errorMsg)) {
            return errorMsg;
        } else {
            // For example, "timeout" becomes "timeout[Current slotId status: NONE]", and a policy
            // never set shows "null".
            return errorMsg + "[Current slotId status: " + StatusManager.getInstance().getPolicyIdStatus(policyId) + "]";
        }
    }
}
