/*
 * Displays the privacy_policy_activity layout and nothing else; the policy wording lives in that
 * layout resource.
 */
package ios11.iphone8.theme_launcher_phone;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Shows the app's privacy policy, which ButtonThemeMainActivity's menu opens.
 */
public class Privacy_Policy_activity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privacy_policy_activity);
	}
}
