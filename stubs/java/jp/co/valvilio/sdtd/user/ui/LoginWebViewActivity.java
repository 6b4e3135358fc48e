package jp.co.valvilio.sdtd.user.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Stand-in for the user SDK's sign-in page (an outside sign-in service): the user id typed in is
 * returned as the login code ("code"); the register button returns "register" = true.
 */
public class LoginWebViewActivity extends Activity {

    public static class Builder {
        private final Intent intent;

        public Builder(Context context) {
            intent = new Intent(context, LoginWebViewActivity.class);
        }

        public Builder setServiceId(String serviceId) {
            intent.putExtra("serviceId", serviceId);
            return this;
        }

        public Builder setTitle(String title) {
            intent.putExtra("title", title);
            return this;
        }

        public Intent build() {
            return intent;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        final EditText userId = new EditText(this);
        userId.setHint("User ID");
        Button login = new Button(this);
        login.setText("Login");
        login.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putExtra("code", userId.getText().toString()));
            finish();
        });
        Button register = new Button(this);
        register.setText("Register");
        register.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putExtra("register", true));
            finish();
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(userId);
        layout.addView(login);
        layout.addView(register);
        setContentView(layout);
    }
}
