/*
 * Immutable IReportData made through its Builder: set action and detail in any order, then build;
 * any value never set stays null. Only the action can be read through the interface.
 */
package com.kwai.opensdk.allin.client.model;

import com.kwai.opensdk.allin.client.face.IReportData;

/** One reported element: an action and its detail. */
public class LogData implements IReportData {
    private final String action;
    private final String detail;

    /**
     * Private, so instances come only from Builder.build.
     */
    private LogData(String action, String detail) {
        this.action = action;
        this.detail = detail;
    }

    public static Builder createElementBuilder() {
        return new Builder();
    }

    @Override
    public String getAction() {
        return action;
    }

    public static class Builder {
        private String action;
        private String detail;

        public Builder action(String action) {
            this.action = action;
            return this;
        }

        public Builder detail(String detail) {
            this.detail = detail;
            return this;
        }

        /**
         * Each call makes a new LogData from the builder's current values, so one builder can
         * produce several events.
         */
        public LogData build() {
            return new LogData(action, detail);
        }
    }
}
