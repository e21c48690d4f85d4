/*
 * Builds the "mine" page from the fg_mine layout with a fixed version label and two clickable
 * rows. The settings row opens SettingActivity with a left-push animation, and the update row runs
 * an upgrade check through UpgradeChecker.
 */
package app.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.miravia.phonespace.R;
import com.miravia.setting.SettingActivity;

import app.core.upgrade.UpgradeChecker;

public class MineFragment extends Fragment implements View.OnClickListener {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fg_mine, container, false);
        v.findViewById(R.id.setting_rl).setOnClickListener(this);//设置
        v.findViewById(R.id.update_rl).setOnClickListener(this);

        TextView textView = (TextView) v.findViewById(R.id.app_version);
        // The version shown is the literal "1.0.2", so it has to be changed by hand to match the
        // build.
        textView.setText("版本号：" + "1.0.2");

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_rl:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                // overridePendingTransition must come right after startActivity to apply to this
                // transition.
                getActivity().overridePendingTransition(R.anim.activity_push_left_in,
                        R.anim.activity_push_left_out);
                break;
            case R.id.update_rl:
                // A new checker is made for each click, with the second argument set to true.
                new UpgradeChecker(getActivity(), true).checkUpgrade();
                break;
        }

    }

    @Override
    public void onPause() {

        super.onPause();
    }
}
