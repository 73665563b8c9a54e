/*
 * Immutable verification request made through its Builder; SdkNetMsgCenter.survey sends the two
 * values as citizen_id and citizen_name.
 */
package com.alritra.survey.bean;

/**
 * A real-name verification request: citizen id and real name.
 */
public class SurveyBean {
    private final String citizenId;
    private final String citizenName;

    /**
     * Copies the values, so later builder calls leave this bean unchanged.
     */
    private SurveyBean(Builder builder) {
        citizenId = builder.citizenId;
        citizenName = builder.citizenName;
    }

    public String getCitizenId() {
        return citizenId;
    }

    public String getCitizenName() {
        return citizenName;
    }

    /**
     * Unset values stay null; setters chain, a repeated setter replaces the earlier value, and
     * each build() returns a new bean.
     */
    public static class Builder {
        private String citizenId;
        private String citizenName;

        public Builder withCitizenId(String citizenId) {
            this.citizenId = citizenId;
            return this;
        }

        public Builder withCitizenName(String citizenName) {
            this.citizenName = citizenName;
            return this;
        }

        public SurveyBean build() {
            return new SurveyBean(this);
        }
    }
}
