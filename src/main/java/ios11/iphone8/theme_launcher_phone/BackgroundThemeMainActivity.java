/*
 * Offers two background screens, NeonThemeActivity and PipThemeActivity, and marks the one last
 * saved. The taps only start those screens. The marks are set in onResume, which runs on first
 * show and again on every return, so the check follows whatever a screen saved in the meantime.
 */
package ios11.iphone8.theme_launcher_phone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Opens the two background screens. The check image marks the one whose number NeonThemeActivity
 * (3) or PipThemeActivity (4) stored under "selection" in the "callerID" preferences.
 */
public class BackgroundThemeMainActivity extends AppCompatActivity {

	RelativeLayout btn_neon, btn_pip;
	ImageView neon_done, pip_done;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.background_theme_main_activity);

		btn_neon = (RelativeLayout) findViewById(R.id.btn_neon);
		neon_done = (ImageView) findViewById(R.id.neon_done);
		btn_pip = (RelativeLayout) findViewById(R.id.btn_pip);
		pip_done = (ImageView) findViewById(R.id.pip_done);

		btn_neon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(BackgroundThemeMainActivity.this, NeonThemeActivity.class));
			}
		});
		btn_pip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(BackgroundThemeMainActivity.this, PipThemeActivity.class));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read again on each return, since a save on the screens above changes it.
		int selection = getSharedPreferences("callerID", Context.MODE_PRIVATE).getInt("selection", 0);
		// Any other stored number, including the default 0 when nothing is saved yet, hides both
		// checks. Both checks never show together, because a single int holds the choice.
		neon_done.setVisibility(selection == 3 ? View.VISIBLE : View.GONE);
		pip_done.setVisibility(selection == 4 ? View.VISIBLE : View.GONE);
	}
}
