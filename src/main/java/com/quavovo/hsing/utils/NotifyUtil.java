/*
 * Builds and posts system notifications for incoming push messages, and plays a sound and
 * vibration alert limited to once per second. Both show methods fill a custom RemoteViews layout
 * with the title, text and app name. They attach a broadcast PendingIntent to PushReceiver that
 * carries the payload, push id and message time, and on Android O and later they register a
 * channel first. When an image URL is given, posting waits for the ImageLoader callback so the
 * downloaded bitmap can go into the layout; otherwise the notification is posted at once. All
 * posts go through postNotification with a rising id taken from the shared static counter.
 */
package com.quavovo.hsing.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Vibrator;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.telletor.ar.R;
import com.telletor.image.ImageLoader;
import com.telletor.image.ImageOptions;
import com.telletor.image.LoadListener;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.receiver.PushReceiver;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ChannelFactory;
import unnamed.ChannelSupport;

public class NotifyUtil {
    /**
     * Incremented after each post, so every notification gets a new id and earlier ones stay
     * visible instead of being replaced; the first post uses 100.
     */
    public static int notifyId = 100;
    /**
     * Pre-incremented before each getBroadcast call, so the first PendingIntent uses 101; distinct
     * request codes keep FLAG_CANCEL_CURRENT from cancelling the intents of notifications already
     * shown.
     */
    public static int pendingRequestCode = 100;
    /**
     * Time in milliseconds of the latest playRemindFeedback call, which its one-second throttle
     * compares against.
     */
    public static long lastRemindTime = 0;
    /**
     * Overwritten by every showNotification call; a pending image load works on its own captured
     * reference instead.
     */
    public static NotificationCompat.Builder builder;

    /**
     * 构建控制json数据
     */
    public static String buildControlJson(String ctrl, HashMap prop) {
        // Produces {"ctrl":ctrl,"prop":{...}}. For example, ctrl "a" with the map {k=1} gives
        // {"ctrl":"a","prop":{"k":1}}, and an empty map gives an empty prop object.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ctrl", ctrl);

            JSONObject propsObj = new JSONObject();
            for (Object keyR : prop.keySet()) {
                // Keys must be Strings; any other key type throws ClassCastException, which the
                // JSONException handler does not catch.
                String key = (String) keyR;
                propsObj.put(key, prop.get(key));
            }
            jsonObject.put("prop", propsObj);
        } catch (JSONException e) {
            // On a JSON failure the partly built object is still returned as a string.
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    public static void showNotification(String url, String title, String text, String payload, String pushId, long messageTm) {
        // Channels exist only from Android O on; older versions get a builder with a null channel
        // id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) (ArbChatApplication.instance.getSystemService(Context.NOTIFICATION_SERVICE));
            ChannelSupport.ensureSupported();
            NotificationChannel channel = ChannelFactory.createDefault();
            ChannelFactory.configure(channel);
            ChannelFactory.applyDefaults(channel);
            manager.createNotificationChannel(channel);
            String channelId = channel.getId();
            builder = new NotificationCompat.Builder(ArbChatApplication.instance, channelId);
        } else {
            builder = new NotificationCompat.Builder(ArbChatApplication.instance, (String) null);
        }

        Intent data = new Intent(ArbChatApplication.instance, PushReceiver.class);
        data.setAction("action_get_payload");
        data.putExtra("extra_data", payload);
        data.putExtra("extra_push_id", pushId);
        data.putExtra("message_tm", messageTm);
        // Tapping the root of the custom layout sends this broadcast to PushReceiver with the push
        // data.
        PendingIntent intent = PendingIntent.getBroadcast(ArbChatApplication.instance, pendingRequestCode = pendingRequestCode + 1, data, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        String packName = ArbChatApplication.instance.getPackageName();


        final RemoteViews views = new RemoteViews(packName, R.layout.notify_view);
        views.setTextViewText(R.id.tv_title, title);
        views.setTextViewText(R.id.tv_content, text);
        views.setTextViewText(R.id.tv_app_name, ArbChatApplication.getResString(R.string.app_name));
        views.setOnClickPendingIntent(R.id.notification, intent);

        builder.setContent(views);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setAutoCancel(true);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        if (!TextUtils.isEmpty(url)) {
            // Captured in a local so that a later showNotification call replacing the static
            // builder cannot change what this pending load posts.
            final NotificationCompat.Builder notifyBuilder = builder;
            ImageOptions.Builder optionsBuilder = new ImageOptions.Builder();
            optionsBuilder.scaleType = ImageView.ScaleType.CENTER_CROP;
            optionsBuilder.cornerRadius = ViewUtil.dp2px(6.67f);
            final int w = ViewUtil.dp2px(62.67f);
            final int h = ViewUtil.dp2px(62.67f);
            optionsBuilder.fallbackRes = w;
            optionsBuilder.emptyRes = h;
            optionsBuilder.placeholderRes = R.drawable.default_diagram;
            optionsBuilder.errorRes = R.drawable.default_diagram;
            ImageOptions options = new ImageOptions(optionsBuilder);
            // The notification is posted from onLoaded, after the bitmap is set as both the large
            // icon and the layout image; onStart and onFinish do nothing.
            ImageLoader.getInstance().load(url, options, new LoadListener<Bitmap>() {
                @Override
                public void onLoaded(Bitmap bitmap) {
                    notifyBuilder.setLargeIcon(bitmap);
                    views.setImageViewBitmap(R.id.riv_icon, bitmap);
                    Notification n = notifyBuilder.build();
                    // Posts with the current id, then bumps the counter: for example, id 100 is
                    // posted and the next call uses 101.
                    postNotification(notifyId++, n);
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onFinish() {
                }
            });
        } else {
            Notification n = builder.build();
            postNotification(notifyId++, n);
        }
    }

    /**
     * Also sets the standard title and text, timestamp, vibration, message category, public
     * visibility and a full-screen intent, and builds the Notification before any image is loaded.
     */
    public static void showNotificationLegacy(String url, String title, String text, String payload, String pushId, long messageTm) {
        Intent data = new Intent(ArbChatApplication.instance, PushReceiver.class);
        data.setAction("action_get_payload");
        data.putExtra("extra_data", payload);
        data.putExtra("extra_push_id", pushId);
        data.putExtra("message_tm", messageTm);
        PendingIntent intent = PendingIntent.getBroadcast(ArbChatApplication.instance, pendingRequestCode = pendingRequestCode + 1, data, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        final RemoteViews views = new RemoteViews(ArbChatApplication.instance.getPackageName(), R.layout.notify_view);
        views.setTextViewText(R.id.tv_title, title);
        views.setTextViewText(R.id.tv_content, text);
        views.setTextViewText(R.id.tv_app_name, ArbChatApplication.getResString(R.string.app_name));
        views.setOnClickPendingIntent(R.id.notification, intent);

        String packageName = ArbChatApplication.instance.getPackageName();
        String appName = ArbChatApplication.getResString(R.string.app_name);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ChannelSupport.ensureSupported();
            // On O and later the channel id is the package name, which matches the id passed to
            // the builder below.
            NotificationChannel mChannel = ChannelFactory.create(packageName, appName);
            NotificationManager mNotificationManager = (NotificationManager) (ArbChatApplication.instance.getSystemService(Context.NOTIFICATION_SERVICE));
            mNotificationManager.createNotificationChannel(mChannel);
        }

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(ArbChatApplication.instance, packageName);
        builder.setContent(views);
        builder.setContentTitle(title);
        builder.setContentText(text);
        builder.setAutoCancel(true);
        long currentTimeMillis = System.currentTimeMillis();
        builder.setWhen(currentTimeMillis);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setLargeIcon(BitmapFactory.decodeResource(ArbChatApplication.instance.getResources(), R.mipmap.ic_launcher));
        builder.setContentIntent(intent);
        builder.setDefaults(Notification.DEFAULT_VIBRATE);
        builder.setPriority(Notification.PRIORITY_MAX);
        builder.setCategory(NotificationCompat.CATEGORY_MESSAGE);
        builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        builder.setColor(ArbChatApplication.instance.getResources().getColor(R.color.white));
        Intent intent2 = new Intent();
        // Reuses the request code just taken above, with an empty Intent, as the full-screen
        // intent.
        PendingIntent pendingIntent2 = PendingIntent.getBroadcast(ArbChatApplication.instance, pendingRequestCode, intent2, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setFullScreenIntent(pendingIntent2, true);
        // Built once here; the image callback only changes the RemoteViews it references before
        // posting.
        final Notification n = builder.build();
        if (!TextUtils.isEmpty(url)) {
            ImageOptions.Builder optionsBuilder = new ImageOptions.Builder();
            optionsBuilder.scaleType = ImageView.ScaleType.CENTER_CROP;
            optionsBuilder.cornerRadius = ViewUtil.dp2px(6.67f);
            final int w = ViewUtil.dp2px(62.67f);
            final int h = ViewUtil.dp2px(62.67f);
            optionsBuilder.fallbackRes = w;
            optionsBuilder.emptyRes = h;
            optionsBuilder.placeholderRes = R.drawable.default_diagram;
            optionsBuilder.errorRes = R.drawable.default_diagram;
            ImageOptions options = new ImageOptions(optionsBuilder);
            ImageLoader.getInstance().load(url, options, new LoadListener<Bitmap>() {
                @Override
                public void onLoaded(Bitmap bitmap) {
                    views.setImageViewBitmap(R.id.riv_icon, bitmap);
                    postNotification(notifyId++, n);
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onFinish() {
                }
            });
        } else {
            // Without a URL, the launcher icon fills the image slot.
            views.setImageViewResource(R.id.riv_icon, R.mipmap.ic_launcher);
            postNotification(notifyId++, n);
        }


    }

    public static void postNotification(int notifyId, Notification notification) {
        NotificationManager manager = (NotificationManager) (ArbChatApplication.instance.getSystemService(Context.NOTIFICATION_SERVICE));
        try {
            // Failures from notify are logged and swallowed, so callers never see them.
            manager.notify(notifyId, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 提醒的声音和振动，1秒内只触发一次
     */
    public static void playRemindFeedback() {
        // lastRemindTime is updated on every call, even when feedback is skipped, so the gap is
        // measured from the previous call rather than the last alert. After a first call fires,
        // calls that keep coming 500 ms apart all stay silent.
        long preTime = lastRemindTime;
        lastRemindTime = System.currentTimeMillis();
        if (lastRemindTime - preTime > 1000) {
            // Both sound and vibration default to on when no preference is stored.
            if (LoginedSPUtil.getInstance().getBoolean("remind_sound", true)) {
                // Sound plays only once MediaUtil has set up its sound pool.
                if (MediaUtil.soundPool != null) {
                    MediaUtil.soundPool.play(MediaUtil.soundId, 1, 1, 0, 0, 1);
                }
            }
            if (LoginedSPUtil.getInstance().getBoolean("remind_vibrate", true)) {
                Vibrator vibrator = (Vibrator) ArbChatApplication.instance.
                        getSystemService(Context.VIBRATOR_SERVICE);
                // The pattern means no delay, buzz 120 ms, pause 150 ms, buzz 120 ms; -1 means it
                // does not repeat.
                vibrator.vibrate(new long[]{0, 120, 150, 120}, -1);
            }

        }
    }

}
