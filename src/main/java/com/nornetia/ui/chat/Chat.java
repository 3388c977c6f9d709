/*
 * Static entry points around the CometChat UI kit. setup applies the app palette and then
 * initializes the kit, with the region, app id and auth key read from string resources. Only after
 * init succeeds does it attach app metadata. login maps the app's logged-in user id to the
 * CometChat uid, and isLoggedUser compares against that same string. Results of login and logout
 * are forwarded to an optional CallbackListener, and failures are also logged.
 */
package com.nornetia.ui.chat;

import static com.nornetia.util.LogUtils.LOGD;
import static com.nornetia.util.LogUtils.LOGE;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.nornetia.BuildConfig;
import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.model.setup.RemoteSetup;
import com.nornetia.model.user.User;
import com.nornetia.util.ColorUtils;
import com.nornetia.util.LogUtils;
import com.nornetia.util.StringUtils;
import com.cometchat.chat.core.CometChat;
import com.cometchat.chat.exceptions.CometChatException;
import com.cometchat.chatuikit.shared.cometchatuikit.CometChatUIKit;
import com.cometchat.chatuikit.shared.cometchatuikit.UIKitSettings;
import com.cometchat.chatuikit.shared.framework.ExtensionsDataSource;
import com.cometchat.chatuikit.shared.resources.theme.Palette;

import java.util.ArrayList;

import org.json.JSONObject;

public class Chat {
	private static final String TAG = LogUtils.makeLogTag(Chat.class);

	/**
	 * The private constructor means the class is only used through its static methods.
	 */
	private Chat() {
	}

	/**
	 * CometChatException failures are forwarded to onError as a plain Exception.
	 */
	public interface CallbackListener {
		void onSuccess();

		void onError(Exception e);
	}

	/**
	 * Applies the UI palette and initializes the CometChat UI kit with the app settings.
	 */
	public static void setup(@NonNull final Context context) {
		setupUI(context);
		// The list is passed empty, so no extensions are registered with the kit.
		final ArrayList<ExtensionsDataSource> extensions = new ArrayList<>();
		final UIKitSettings uiKitSettings = new UIKitSettings.UIKitSettingsBuilder()
			.setRegion(context.getString(R.string.COMETCHAT_REGION))
			.setAppId(context.getString(R.string.COMETCHAT_APP_ID))
			.setAuthKey(context.getString(R.string.COMETCHAT_AUTH_KEY))
			.subscribePresenceForFriends()
			.setExtensions(extensions)
			.build();

		CometChatUIKit.init(context, uiKitSettings, new CometChat.CallbackListener<String>() {
			@Override
			public void onSuccess(String s) {
				// Metadata is set only on successful init. On failure, the error is only logged,
				// and setup has no callback for its caller.
				CometChat.setMetaInfo(getAppMetadata());
				LOGD(TAG, "CometChat initialization completed successfully");
			}

			@Override
			public void onError(CometChatException e) {
				LOGE(TAG, "CometChat initialization failed with exception: " + e.getMessage());
			}
		});
	}

	public static void setupUI(@NonNull final Context context) {
		// Light or dark mode follows the remote setup. Primary and accent both use the same theme
		// accent color.
		Palette.getInstance().mode(RemoteSetup.getSetup().isDarkMode() ? "dark" : "light");
		Palette.getInstance().primary(ColorUtils.getThemeAccent1Color(context));
		Palette.getInstance().accent(ColorUtils.getThemeAccent1Color(context));
		Palette.getInstance().background(ContextCompat.getColor(context, R.color.background_1));
		Palette.getInstance().success(ContextCompat.getColor(context, R.color.green));
	}

	private static JSONObject getAppMetadata() {
		final JSONObject obj = new JSONObject();
		// JSONObject.put declares JSONException. The catch keeps whatever fields were already
		// added, and the object is still returned.
		try {
			obj.put("name", MyApplication.getInstance().getResources().getString(R.string.app_name));
			obj.put("type", "app");
			obj.put("version", BuildConfig.VERSION_NAME);
			obj.put("bundle", "com.example.app");
			obj.put("platform", "android");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}

	public static void login(@Nullable final CallbackListener listener) {
		// The CometChat uid is the decimal string of the app user id; for example, id 42 becomes
		// "42". isLoggedUser relies on the same format.
		CometChatUIKit.login(Long.toString(User.getLoggedUser().id), new CometChat.CallbackListener<com.cometchat.chat.models.User>() {
			@Override
			public void onSuccess(com.cometchat.chat.models.User user) {
				LOGD(TAG, "Cometchat login Successful");
				if (listener != null) {
					listener.onSuccess();
				}
			}

			@Override
			public void onError(CometChatException e) {
				LOGE(TAG, "Cometchat login failed with exception: " + e.getMessage());
				if (listener != null) {
					listener.onError(e);
				}
			}
		});
	}

	public static void registerTokenForPushNotification(String token, final CallbackListener listener) {
		// Push notification token registration is not implemented.
	}

	public static void logout(@Nullable final CallbackListener listener) {
		// If no CometChat user is logged in, nothing runs and the listener is never called.
		if (CometChatUIKit.getLoggedInUser() != null) {
			CometChatUIKit.logout(new CometChat.CallbackListener<String>() {
				@Override
				public void onSuccess(String response) {
					LOGD(TAG, "Cometchat logout Successful: " + response);
					if (listener != null) {
						listener.onSuccess();
					}
				}

				@Override
				public void onError(CometChatException e) {
					LOGE(TAG, "Cometchat logout failed: " + e.getMessage());
					if (listener != null) {
						listener.onError(e);
					}
				}
			});
		}
	}

	public static boolean isLoggedUser(final com.cometchat.chat.models.User chatUserEntity) {
		// A null entity gives false. Otherwise its uid must equal the logged-in user's id as a
		// decimal string.
		return chatUserEntity != null && StringUtils.equals(chatUserEntity.getUid(), Long.toString(User.getLoggedUser().id));
	}



}
