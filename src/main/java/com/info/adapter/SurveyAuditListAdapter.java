/*
 * Shows demand survey records as rows with customer name, contact number, email and account, each
 * with a survey button. A button click is passed to the listener given to the constructor,
 * together with the row's index into the displayed list. Rows are built only from listAudit, which
 * is held by reference. The constructor also copies its entries into a second list.
 */
package com.info.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.info.dto.DemandSurveyDto;
import com.info.go.get.quality.R;

import java.util.ArrayList;

public class SurveyAuditListAdapter extends BaseAdapter {
	Context context;
	ArrayList<DemandSurveyDto> listAudit;
	LayoutInflater inflater;
	int p;
	ProgressDialog pg;
	private BtnClickListener mClickListener = null;
	String techName;
	private ArrayList<DemandSurveyDto> arraylist;
	public SurveyAuditListAdapter(ArrayList<DemandSurveyDto> listAudit,Context c,double lat,double longt,BtnClickListener listener) {
		this.listAudit=listAudit;
		context=c;
		this.techName=techName;
		mClickListener=listener;
		// The copy is a snapshot taken at construction, so entries added to or removed from
		// listAudit later do not appear in it.
		this.arraylist = new ArrayList<DemandSurveyDto>();
		this.arraylist.addAll(listAudit);
	}
	@Override
	public int getCount() {
		return listAudit.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so row 3 has id 3.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		inflater = LayoutInflater.from(context);
		View vi = inflater.inflate(R.layout.survey_audit_list_layout, null);
		final TextView customerName = (TextView) vi
				.findViewById(R.id.customerName);
		final TextView contactNo= (TextView) vi.findViewById(R.id.contactNotxt);
		final TextView emailTxt = (TextView) vi.findViewById(R.id.emailTxt);
		final TextView customerAccount =(TextView) vi.findViewById(R.id.customerAccount);
		final AppCompatButton button=(AppCompatButton)vi.findViewById(R.id.btnSurvey);
		// Reads the "Permission" string from the "permissionPref" preferences, with an empty
		// string when the key is missing.
		SharedPreferences permissionPrefs = context.getSharedPreferences("permissionPref",Context.MODE_APPEND );
		String  permission = permissionPrefs.getString("Permission", "");
		// First and last name are joined by one space, and a null part prints as "null", for
		// example "null Smith".
		customerName.setText(listAudit.get(position).getFirst_Name()+" "+listAudit.get(position).getLast_Name());
		emailTxt.setText(listAudit.get(position).getPoc_Email());
		contactNo.setText(listAudit.get(position).getPoc_Cell_No());
		customerAccount.setText(listAudit.get(position).getCustomer_Account());

		// The position is stored as a boxed Integer, and the click handler reads it back from the
		// tag with an Integer cast, so the two must stay the same type.
		button.setTag(position);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
						// With no listener, clicks do nothing.
						if (mClickListener != null) {
							mClickListener.onBtnClickSurvey((Integer) view.getTag());
						}
					}

		});
		return vi;
	}
	/**
	 * Callback for the survey button, given the clicked row's index in the displayed list.
	 */
	public interface BtnClickListener {
		public abstract void onBtnClickSurvey(int position);
	}

	class ViewHolder {
		TextView distanceTxt,workOrderId, customerName, contactNo, status;
		ImageButton btnNoEmail, btnNotify;
	}
}
