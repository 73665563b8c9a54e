/*
 * Immutable re-verification request built through its Builder: set the new and old citizen id and
 * name, then build; SdkNetMsgCenter.reSurvey sends the four values as citizen_id, citizen_name,
 * old_citizen_id and old_citizen_name.
 */
package com.alritra.survey.bean;

/**
 * A change of the verified identity: the new citizen id and name, and the old ones they replace.
 */
public class ReSurveyBean {
    private final String citizenId;
    private final String citizenName;
    private final String oldCitizenId;
    private final String oldCitizenName;

    /**
     * Copies the builder's fields, so changing the builder afterwards does not alter a bean
     * already built.
     */
    private ReSurveyBean(Builder builder) {
        citizenId = builder.citizenId;
        citizenName = builder.citizenName;
        oldCitizenId = builder.oldCitizenId;
        oldCitizenName = builder.oldCitizenName;
    }

    public String getCitizenId() {
        return citizenId;
    }

    public String getCitizenName() {
        return citizenName;
    }

    public String getOldCitizenId() {
        return oldCitizenId;
    }

    public String getOldCitizenName() {
        return oldCitizenName;
    }

    /**
     * Fields that are never set stay null; build() checks nothing.
     */
    public static class Builder {
        private String citizenId;
        private String citizenName;
        private String oldCitizenId;
        private String oldCitizenName;

        /**
         * Each setter returns the same builder so calls chain; calling it again for the same field
         * replaces the earlier value.
         */
        public Builder withCitizenId(String citizenId) {
            this.citizenId = citizenId;
            return this;
        }

        public Builder withCitizenName(String citizenName) {
            this.citizenName = citizenName;
            return this;
        }

        public Builder withOldCitizenId(String oldCitizenId) {
            this.oldCitizenId = oldCitizenId;
            return this;
        }

        public Builder withOldCitizenName(String oldCitizenName) {
            this.oldCitizenName = oldCitizenName;
            return this;
        }

        /**
         * Can be called more than once; each call gives a new bean holding the values set so far.
         */
        public ReSurveyBean build() {
            return new ReSurveyBean(this);
        }
    }
}
