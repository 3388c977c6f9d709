/*
 * Stand-in for the CometChat UI kit (see CometChat): what the kit is initialized with.
 */
package com.cometchat.chatuikit.shared.cometchatuikit;

import com.cometchat.chatuikit.shared.framework.ExtensionsDataSource;

import java.util.List;

public class UIKitSettings {

    final String mRegion;
    final String mAppId;
    final String mAuthKey;

    private UIKitSettings(UIKitSettingsBuilder builder) {
        mRegion = builder.mRegion;
        mAppId = builder.mAppId;
        mAuthKey = builder.mAuthKey;
    }

    public static class UIKitSettingsBuilder {
        private String mRegion;
        private String mAppId;
        private String mAuthKey;
        private boolean mPresenceForFriends;
        private List<ExtensionsDataSource> mExtensions;

        public UIKitSettingsBuilder setRegion(String region) {
            mRegion = region;
            return this;
        }

        public UIKitSettingsBuilder setAppId(String appId) {
            mAppId = appId;
            return this;
        }

        public UIKitSettingsBuilder setAuthKey(String authKey) {
            mAuthKey = authKey;
            return this;
        }

        public UIKitSettingsBuilder subscribePresenceForFriends() {
            mPresenceForFriends = true;
            return this;
        }

        public UIKitSettingsBuilder setExtensions(List<ExtensionsDataSource> extensions) {
            mExtensions = extensions;
            return this;
        }

        /**
         * Only the region, app id and auth key reach the settings; the presence flag and
         * extensions are dropped, unlike the CometChat kit, which applies them.
         */
        public UIKitSettings build() {
            return new UIKitSettings(this);
        }
    }
}
