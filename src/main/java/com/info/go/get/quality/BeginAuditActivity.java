package com.info.go.get.quality;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.info.dto.TechnicianAuditDto;

/**
 * Shows the survey page of the audit passed as the "auditDto" extra (a TechnicianAuditDto) in a
 * WebView. Links stay inside this screen; back steps back through the pages before it closes.
 */
public class BeginAuditActivity extends DashBoardActivity {

	WebView webView;
	TechnicianAuditDto auditDto;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		auditDto = (TechnicianAuditDto) getIntent().getSerializableExtra("auditDto");

		webView = new WebView(this);
		// Survey pages are forms that rely on scripts and local storage.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setTitle(auditDto.getCustomerName());

		String surveyUrl = com.info.commanfunction.CommanFunction.checkString(auditDto.getSurveyurl(), "");
		Log.e("Survey url", surveyUrl);
		webView.loadUrl(surveyUrl);
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
