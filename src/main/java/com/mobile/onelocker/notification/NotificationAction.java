/*
 * Extracts the titles of a Notification's action buttons so NotificationData can drop text views
 * that show those titles. On KitKat and later it reads the public actions field; on Jelly Bean it
 * reads the same field by reflection. Below Jelly Bean, when there are no actions, or when the
 * field can't be read, it returns null.
 */
package com.mobile.onelocker.notification;

import android.app.Notification;
import android.util.Log;

import com.mobile.onelocker.setting.crypto.WallpaperHelper;

import java.lang.reflect.Field;

/**
 * A wrapper of Notification.Action.
 */
public final class NotificationAction {
    public final CharSequence title;

    private NotificationAction(CharSequence title) {
        this.title = title;
    }

    /**
     * The result is null or an array as long as the actions, index by index; on the reflection
     * path an entry's title may be null.
     */
    static NotificationAction[] parseActions(Notification notification) {
        NotificationAction[] result = null;

        if (WallpaperHelper.isKitKatOrLater()) {
            Notification.Action[] actions = notification.actions;
            if (actions != null) {
                int length = actions.length;
                result = new NotificationAction[actions.length];
                for (int i = 0; i < length; i++) {
                    CharSequence title = actions[i].title;
                    result[i] = new NotificationAction(title);
                }
            }
        } else if (WallpaperHelper.isJellyBeanOrLater()) {
            Object[] actions;
            try {
                // Before KitKat the actions field isn't public, so it is made accessible and read
                // by reflection.
                Field actionField = Notification.class.getDeclaredField("actions");
                actionField.setAccessible(true);
                actions = (Object[]) actionField.get(notification);
            } catch (RuntimeException e) {
                // result is still null here, so both catch branches return null.
                return result;
            } catch (Exception e) {
                Log.w("NotificationData.Action", "Failed to access actions on Jelly Bean.");
                return null;
            }
            // A null field means the notification has no actions.
            if (actions == null) {
                return null;
            }
            int length = actions.length;
            result = new NotificationAction[actions.length];
            for (int i = 0; i < length; i++) {
                Object action = actions[i];
                int icon = 0;
                CharSequence title = null;
                try {
                    // Each field is read in its own try, so a failure leaves that value at its
                    // default and the loop goes on; only the title reaches the result, and the
                    // icon and intent values are discarded.
                    Field iconField = action.getClass().getDeclaredField("icon");
                    iconField.setAccessible(true);
                    icon = (Integer) iconField.get(action);
                } catch (RuntimeException e) {
                } catch (Exception e) {
                }

                try {
                    Field titleField = action.getClass().getDeclaredField("title");
                    titleField.setAccessible(true);
                    title = (CharSequence) titleField.get(action);
                } catch (RuntimeException e) {
                } catch (Exception e) {
                }

                try {
                    Field pintentField = action.getClass().getDeclaredField("actionIntent");
                    pintentField.setAccessible(true);
                    pintentField.get(action);
                } catch (RuntimeException e) {
                } catch (Exception e) {
                }

                result[i] = new NotificationAction(title);
            }
        }

        return result;
    }
}
