/*
 * Dashboard screen that reads the user id from the launching intent and sends each button tap to
 * the audit list, history or settings screen, passing the id on where needed.
 */
package com.info.go.get.quality;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

public class HomeScreenActivity extends DashBoardActivity {

	int id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since window features can't be requested once content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home_screen);
		// Bundle.getInt returns 0 when "userId" is absent, but the extras themselves must be
		// present.
		id = getIntent().getExtras()
				.getInt("userId");
		Button btnBack=(Button)findViewById(R.id.btnBack);
		// The back button is hidden here, yet btnBackClick still finishes the activity for its id.
		btnBack.setVisibility(View.INVISIBLE);

	}
	public void onsettingClick(View v) {
		Intent i = new Intent(getApplicationContext(), SettingsActivity.class);
		startActivity(i);

	}
	public void btnBackClick(View view){
		// Shared click handler for several buttons, told apart by view id; ids with no case are
		// ignored.
		switch (view.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.btnauditlist:
			 		Intent i = new Intent(getApplicationContext(), MainActivity.class);
			 		i.putExtra("userId", id);
					startActivity(i);

			break;
		
		case R.id.btnmyhistory:
			Intent myHistoryIntent = new Intent(getApplicationContext(),
					MyHistoryActivity.class);
			myHistoryIntent.putExtra("userId", id);
			startActivity(myHistoryIntent);

			break;
		case R.id.btnsettings:
			Intent i2 = new Intent(getApplicationContext(),
					SettingsActivity.class);
			startActivity(i2);
			break;
		}
	}
}
