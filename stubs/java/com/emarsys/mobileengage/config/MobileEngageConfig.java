/*
 * Stand-in for com.emarsys.mobileengage.config.MobileEngageConfig (Emarsys Mobile Engage SDK),
 * which no registry serves here.
 */
package com.emarsys.mobileengage.config;

import android.app.Application;

import com.emarsys.mobileengage.MobileEngageStatusListener;

/**
 * Settings for MobileEngage.setup, made with the Builder.
 */
public class MobileEngageConfig {

    private final Application application;
    private final String applicationCode;
    private final MobileEngageStatusListener statusListener;
    private final boolean defaultChannelEnabled;
    private final String defaultChannelName;
    private final String defaultChannelDescription;

    private MobileEngageConfig(Builder builder) {
        application = builder.application;
        applicationCode = builder.applicationCode;
        statusListener = builder.statusListener;
        defaultChannelEnabled = builder.defaultChannelEnabled;
        defaultChannelName = builder.defaultChannelName;
        defaultChannelDescription = builder.defaultChannelDescription;
    }

    public Application getApplication() {
        return application;
    }

    public String getApplicationCode() {
        return applicationCode;
    }

    public MobileEngageStatusListener getStatusListener() {
        return statusListener;
    }

    public boolean isDefaultChannelEnabled() {
        return defaultChannelEnabled;
    }

    public String getDefaultChannelName() {
        return defaultChannelName;
    }

    public String getDefaultChannelDescription() {
        return defaultChannelDescription;
    }

    /**
     * application and credentials are required; build() throws IllegalArgumentException without
     * them.
     */
    public static class Builder {
        private Application application;
        private String applicationCode;
        private String applicationPassword;
        private MobileEngageStatusListener statusListener;
        private boolean defaultChannelEnabled;
        private String defaultChannelName;
        private String defaultChannelDescription;

        public Builder application(Application application) {
            this.application = application;
            return this;
        }

        public Builder credentials(String applicationCode, String applicationPassword) {
            this.applicationCode = applicationCode;
            this.applicationPassword = applicationPassword;
            return this;
        }

        public Builder statusListener(MobileEngageStatusListener statusListener) {
            this.statusListener = statusListener;
            return this;
        }

        /**
         * Push messages are shown on a notification channel of this name and description (API 26+).
         */
        public Builder enableDefaultChannel(String name, String description) {
            this.defaultChannelEnabled = true;
            this.defaultChannelName = name;
            this.defaultChannelDescription = description;
            return this;
        }

        public MobileEngageConfig build() {
            if (application == null) {
                throw new IllegalArgumentException("Application must not be null");
            }
            if (applicationCode == null || applicationPassword == null) {
                throw new IllegalArgumentException("Credentials must not be null");
            }
            return new MobileEngageConfig(this);
        }
    }
}
