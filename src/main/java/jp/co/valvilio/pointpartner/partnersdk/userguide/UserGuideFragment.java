package jp.co.valvilio.pointpartner.partnersdk.userguide;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Guide page that reports its button actions to the host activity.
 */
public abstract class UserGuideFragment extends Fragment implements View.OnClickListener {

    public interface UserGuideListener {
        void onGuideAction(int action);
    }

    UserGuideListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException at attach time when the host activity does not
        // implement UserGuideListener.
        listener = (UserGuideListener) context;
    }
}
