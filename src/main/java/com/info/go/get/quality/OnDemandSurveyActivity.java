/*
 * Screen that only inflates activity_on_demand_survey and adds no behaviour beyond
 * AppCompatActivity's defaults.
 */
package com.info.go.get.quality;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class OnDemandSurveyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_demand_survey);
    }
}
