/*
 * A dialog-styled activity that shows a push message passed in the extras_push_message extra. It
 * can appear over the lock screen and turns the screen on. Tapping the root or the close button
 * dismisses it. The open button clears this app's notifications and forwards every extra it
 * received to TopActivity, then closes. Every exit goes through the overridden finish, so none of
 * them animate.
 */
package com.seldezo.androidstudiotemplate;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class NotificationDialogActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notification_dialog);

        Intent intent = getIntent();
        // This is null when the starting intent has no extras_push_message extra.
        String message = intent.getStringExtra("extras_push_message");

        // レイアウトのお飾り
        findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // ダイアログメッセージ
        ((TextView) findViewById(R.id.message)).setText(message);

        // closeボタン
        ((Button) findViewById(R.id.close_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // openボタン
        ((Button) findViewById(R.id.open_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 通知ステータスバーの削除
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    // cancelAll removes every notification this app has posted, not only the one
                    // that led here.
                    notificationManager.cancelAll();
                }

                // プッシュ通知の起動処理を流用
                Intent launch_intent = new Intent(getApplicationContext(), com.seldezo.androidstudiotemplate.TopActivity.class);
                // Passes all extras on to TopActivity. If this activity was started with no
                // extras, nothing is copied.
                launch_intent.putExtras(getIntent());
                // TopActivity receives the same extras that the push launch carried, so it can
                // handle them as it would a launch from the notification.
                startActivity(launch_intent);

                finish();
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        // The window flags are added once the window is attached. They keep the screen on, let the
        // dialog show over the lock screen, and wake the screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    @Override
    public void finish() {
        // Every dismissal path calls finish, so passing 0, 0 afterwards suppresses the exit
        // transition for the root tap, close and open alike.
        super.finish();

        // остановка анимации
        overridePendingTransition(0, 0);
    }
}
