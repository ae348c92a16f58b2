/*
 * Runs as a started, unbound service driven by intent extras: when "download" is true it posts or
 * updates a foreground progress notification with a Stop action, otherwise it removes the
 * notification and stops itself. Each start command is handled on its own, and the service is not
 * recreated after being killed.
 */
package com.evrerex.oneleicaapp.notifications.download;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.leica_camera.app.R;

import logging.Logger;

/**
 * {@link Service} implementation which is responsible to show/hide download notification.
 */
public final class DownloadNotificationService extends Service {

  @Override
  public IBinder onBind(Intent intent) {
    // Returning null means clients cannot bind; the service is controlled only through start
    // intents.
    return null;
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    super.onStartCommand(intent, flags, startId);
    if (intent != null) {
      Bundle bundle = intent.getExtras();
      if (bundle != null) {
        boolean shouldDownload = bundle.getBoolean("download", false);
        if (shouldDownload) {
          // Missing keys read as 0, so an intent with only "download" set shows zero progress and
          // zero items.
          int progress = bundle.getInt("progress");
          // total picks the plural form and, with current, fills the text; current 2 and total 5
          // give quantity 5 with arguments (2, 5).
          int total = bundle.getInt("total");
          int downloaded = bundle.getInt("current");
          // Broadcast fired when the user taps the Stop action.
          Intent destinationIntent = new Intent("com.evrerex.oneleicaapp.CANCEL_DOWNLOADS");
          Logger.INSTANCE.debug("notification " + progress + " " + total);
          NotificationCompat.Builder builder =
              new NotificationCompat.Builder(this, "DOWNLOAD_CHANNEL");
          Notification notification = builder.w;
          notification.icon = R.drawable.ic_file_download_white_enabled_24dp;
          builder.s = getColor(R.color.primaryRed);
          builder.d(getString(R.string.generic_download));
          builder.c(
              getResources()
                  .getQuantityString(R.plurals.camera_gallery_downloading_items, total, downloaded, total));
          // Notification.FLAG_ONLY_ALERT_ONCE
          builder.e(8, true);
          notification.vibrate = null;

          String title = getString(R.string.generic_stop);
          PendingIntent pintent =
              PendingIntent.getBroadcast(this, 0, destinationIntent, PendingIntent.FLAG_IMMUTABLE);
          builder.b.add(new NotificationCompat.Action(R.drawable.ic_stop_black_24dp, title, pintent));

          builder.n = 100;
          builder.o = progress;
          builder.p = false;
          // Every update uses notification id 1, so repeated commands refresh the same
          // notification instead of stacking new ones.
          startForeground(1, builder.a(), ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
        } else {
          stopForeground(STOP_FOREGROUND_REMOVE);
          this.stopSelf();
        }
      }
    }

    // Handles a null intent or an intent without extras, which the branch above skips; without
    // this the service would stay running with nothing to show.
    if ((intent != null ? intent.getExtras() : null) == null) {
      stopForeground(STOP_FOREGROUND_REMOVE);
      this.stopSelf();
    }

    return START_NOT_STICKY;
  }
}
