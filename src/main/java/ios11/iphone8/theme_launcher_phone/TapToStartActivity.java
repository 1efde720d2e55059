/*
 * Builds the start menu from three text views and gives each a tap that starts its screen on top.
 * The activity never finishes itself, so leaving any of those screens comes back here.
 */
package ios11.iphone8.theme_launcher_phone;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

/**
 * The start screen that SplashActivity moves on to: background themes, button themes and the
 * contacts screen.
 */
public class TapToStartActivity extends AppCompatActivity {

	TextView background_themes, button_themes, contacts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tap_to_start_activity);

		background_themes = (TextView) findViewById(R.id.background_themes);
		button_themes = (TextView) findViewById(R.id.button_themes);
		contacts = (TextView) findViewById(R.id.contacts);

		// Each entry only starts its screen. AppStartTest clicks these three ids and expects
		// exactly these targets, so changing one means changing the other.
		background_themes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(TapToStartActivity.this, BackgroundThemeMainActivity.class));
			}
		});
		button_themes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(TapToStartActivity.this, ButtonThemeMainActivity.class));
			}
		});
		contacts.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(TapToStartActivity.this, ContactActivity.class));
			}
		});
	}
}
