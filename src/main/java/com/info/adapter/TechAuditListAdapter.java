package com.info.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.info.commanfunction.CommanFunction;
import com.info.commanfunction.SharedPreference;
import com.info.dto.TechnicianAuditDto;
import com.info.go.get.quality.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Adapter for the technician's audit list. Each row shows the customer, work order, status, phone,
 * account and the distance in miles from (lat1, lon1) to the audit's service point. A row turns
 * green once its audit was emailed (flag under the audit id) or saved (flag under the audit id plus
 * "saveAudit"). Taps are handled by the list's own OnItemClickListener.
 */
public class TechAuditListAdapter extends BaseAdapter {

	LayoutInflater inflater;
	ArrayList<TechnicianAuditDto> listAudit;
	Context context;
	double lat1, lon1;
	/**
	 * Kept from the caller for the row actions (notify, email), which stay hidden in every row as
	 * in the sibling adapters.
	 */
	String techName, textMessageSurvey, textMessage;
	// arraylist keeps a snapshot of every item. filter() clears listAudit, the caller's list, and
	// rebuilds it from this copy, so the caller's click positions keep matching the rows shown.
	private ArrayList<TechnicianAuditDto> arraylist;

	public TechAuditListAdapter(ArrayList<TechnicianAuditDto> listAudit, Context context,
			double lat1, double lon1, String techName, String textMessageSurvey, String textMessage) {
		super();
		this.listAudit = listAudit;
		this.context = context;
		this.lat1 = lat1;
		this.lon1 = lon1;
		this.techName = techName;
		this.textMessageSurvey = textMessageSurvey;
		this.textMessage = textMessage;
		this.arraylist = new ArrayList<TechnicianAuditDto>();
		this.arraylist.addAll(listAudit);
	}

	@Override
	public int getCount() {
		return listAudit.size();
	}

	@Override
	public Object getItem(int position) {
		return listAudit.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		inflater = LayoutInflater.from(context);
		// A fresh row every time, so a green background never carries over to another audit.
		View v = inflater.inflate(R.layout.audit_new_layout, null);

		TextView customerNameTxt = (TextView) v.findViewById(R.id.customerName);
		TextView workOrderId = (TextView) v.findViewById(R.id.workOrderId);
		TextView status = (TextView) v.findViewById(R.id.status);
		TextView contactNo = (TextView) v.findViewById(R.id.contactNo);
		TextView distanceTxt = (TextView) v.findViewById(R.id.distanceTxt);
		TextView customerAccount = (TextView) v.findViewById(R.id.customerAccount);
		AppCompatButton btnNotify = (AppCompatButton) v.findViewById(R.id.btnNotify);
		AppCompatButton btnNoEmail = (AppCompatButton) v.findViewById(R.id.btnnoemail);

		// Both action buttons are hidden in every row, as in the sibling adapters.
		btnNotify.setVisibility(View.GONE);
		btnNoEmail.setVisibility(View.GONE);

		TechnicianAuditDto audit = listAudit.get(position);
		customerNameTxt.setText(audit.getCustomerName());
		workOrderId.setText(audit.getWork_Order_No());
		status.setText(audit.getAudit_Status());
		contactNo.setText(audit.getCustomerCell());
		customerAccount.setText(audit.getCustomer_Account());

		// A missing or unparseable coordinate stays 0, and the distance is measured to that point.
		double destlat = 0, destlong = 0;
		try {
			destlat = Double.valueOf(audit.getServiceLat());
			destlong = Double.valueOf(audit.getServiceLong());
		} catch (Exception e) {
			Log.e("TechAuditListAdapter", "service point: " + e);
		}
		float distanceInMeters = AuditorSurveyListAdapter.distanceBetween(lat1, lon1, destlat, destlong);
		// Meters to km, then to miles with 0.62137, rounded to 2 places.
		float distanceInKm = distanceInMeters / 1000;
		distanceTxt.setText(AuditorSurveyListAdapter.round(distanceInKm * 0.62137f, 2) + "  miles");

		// Emailed (SendNoEmailRequest stores "true" under the audit id) or saved (the detail
		// screen stores "true" under the audit id plus "saveAudit").
		String emailed = SharedPreference.getSharedPrefer(context, audit.getAudit_ID());
		String saved = SharedPreference.getSharedPrefer(context, audit.getAudit_ID() + SharedPreference.Save_Audit);
		if (emailed.equals("true") || saved.equals("true")) {
			v.setBackgroundResource(R.drawable.gridgreen);
		}

		return v;
	}

	/**
	 * Case-insensitive substring match in the default locale against work order number, customer
	 * name and account. An empty query restores every item.
	 */
	public void filter(String src) {
		String charText = src.toLowerCase(Locale.getDefault());
		listAudit.clear();
		if (charText.length() == 0) {
			listAudit.addAll(arraylist);
		} else {
			for (TechnicianAuditDto audit : arraylist) {
				if (CommanFunction.checkString(audit.getWork_Order_No(), "").toLowerCase(Locale.getDefault()).contains(charText)
						|| CommanFunction.checkString(audit.getCustomerName(), "").toLowerCase(Locale.getDefault()).contains(charText)
						|| CommanFunction.checkString(audit.getCustomer_Account(), "").toLowerCase(Locale.getDefault()).contains(charText)) {
					listAudit.add(audit);
				}
			}
		}
		notifyDataSetChanged();
	}
}
