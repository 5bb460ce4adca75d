/*
 * LitePal model for one ad record. Because it extends LitePalSupport, LitePal maps the private
 * fields to table columns and can save the object. The class exposes only setters, so the values
 * are read back through LitePal queries rather than through getters.
 */
package cn.qz.furry.syvinex.bean;

import org.litepal.crud.LitePalSupport;

/**
 * One shown ad (type 1 banner, 2 interstitial, 3 rewarded) with its clicks; the click limits
 * query these rows.
 */
public class AdsDataSupport extends LitePalSupport {
    private int mAdtype;
    private long mAdLoadTime;
    private int mAdLoadFlag;
    private long mAdShowTime;
    private long mAdClickedTime;
    private long mAdCloseTime;
    private long mAdFirstClickedTime;
    private int mAdClickedNum;
    /**
     * The click intervals are kept as one string, matching the String adClickIntervals that
     * BaseActivity collects.
     */
    private String mAdClickedIntervalStr;
    private int mAdInvalidFlag;
    private String mAdActNameStr;
    private String mAdOPNamelStr;

    /**
     * LitePal maps fields, not accessors, so renaming a field renames its column; the setters only
     * keep the field names with the m prefix.
     */
    public void setmAdtype(int mAdtype) {
        this.mAdtype = mAdtype;
    }

    public void setmAdLoadTime(long mAdLoadTime) {
        this.mAdLoadTime = mAdLoadTime;
    }

    public void setmAdLoadFlag(int mAdLoadFlag) {
        this.mAdLoadFlag = mAdLoadFlag;
    }

    public void setmAdShowTime(long mAdShowTime) {
        this.mAdShowTime = mAdShowTime;
    }

    public void setmAdClickedTime(long mAdClickedTime) {
        this.mAdClickedTime = mAdClickedTime;
    }

    public void setmAdCloseTime(long mAdCloseTime) {
        this.mAdCloseTime = mAdCloseTime;
    }

    public void setmAdFirstClickedTime(long mAdFirstClickedTime) {
        this.mAdFirstClickedTime = mAdFirstClickedTime;
    }

    public void setmAdClickedNum(int mAdClickedNum) {
        this.mAdClickedNum = mAdClickedNum;
    }

    public void setmAdClickedIntervalStr(String mAdClickedIntervalStr) {
        this.mAdClickedIntervalStr = mAdClickedIntervalStr;
    }

    public void setmAdInvalidFlag(int mAdInvalidFlag) {
        this.mAdInvalidFlag = mAdInvalidFlag;
    }

    public void setmAdActNameStr(String mAdActNameStr) {
        this.mAdActNameStr = mAdActNameStr;
    }

    public void setmAdOPNamelStr(String mAdOPNamelStr) {
        this.mAdOPNamelStr = mAdOPNamelStr;
    }
}
