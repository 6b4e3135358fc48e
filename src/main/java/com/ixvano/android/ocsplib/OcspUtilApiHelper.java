/*
 * Static wrappers for two Android calls tied to newer API levels, building a notification channel
 * and registering a receiver with flags, so callers can keep those calls in one place.
 */
package com.ixvano.android.ocsplib;

import android.app.NotificationChannel;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import com.seldezo.androidstudiotemplate.TopActivity;

/**
 * API レベルに依存する呼び出しをまとめたヘルパー
 */
public final class OcspUtilApiHelper {
	/**
	 * 通知チャンネルを生成する
	 */
	public static NotificationChannel createNotificationChannel(String channelId, CharSequence channelName, int importance){
		// NotificationChannel exists only from API 26, so callers must check the level before
		// calling this.
		return new NotificationChannel(channelId, channelName, importance);
	};

	/**
	 * フラグ指定付きでブロードキャストレシーバを登録する
	 */
	public static Intent registerReceiver(TopActivity topActivity, BroadcastReceiver reseiver, IntentFilter intentFilter, int exported){
		// The int is passed as the flags argument of Context.registerReceiver; the result is the
		// first matching sticky broadcast, or null.
		return topActivity.registerReceiver(reseiver, intentFilter, exported);
	}
}
