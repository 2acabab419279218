/*
 * A list adapter that shows each AuditDto as one row with a 1-based serial number, city, distance,
 * name and audit status. Each getView call inflates a fresh row from audit_list_adapter and fills
 * it from the item at that position.
 */
package com.info.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.info.dto.AuditDto;
import com.info.go.get.quality.R;

import java.util.ArrayList;

public class AuditListAdapter extends BaseAdapter {
	LayoutInflater inflater;
	ArrayList<AuditDto> list;
	Context context;

	public AuditListAdapter(ArrayList<AuditDto> list, Context context) {
		super();
		this.list = list;
		// Calling size() here means the list passed in must not be null, or construction throws.
		Log.e("list size in adapter", "list size in adapter" + this.list.size());
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Row ids come from the DTO's own id rather than the position, so they stay tied to the
		// audit record.
		return list.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		inflater = LayoutInflater.from(context);
		// The holder is built anew on each call and only groups the lookups for this one row.
		ViewHolder holder = new ViewHolder();
		View v = inflater.inflate(R.layout.audit_list_adapter, null);

		holder.txtcity = (TextView) v.findViewById(R.id.txtcity);
		holder.txtdistance = (TextView) v.findViewById(R.id.txtdistance);
		holder.txtname = (TextView) v.findViewById(R.id.txtname);
		holder.txtstatus=(TextView)v.findViewById(R.id.txtstatus);
		

		holder.txtcity.setText(list.get(position).getCity());
		Log.e("date from list", "date from list"
				+ list.get(position).getDistance());
		holder.txtdistance.setText(list.get(position).getDistance());

		holder.txtname.setText(list.get(position).getName());
		holder.txtstatus.setText(list.get(position).getAuditStatus());
		
		holder.txtsno=(TextView)v.findViewById(R.id.txtsno);
		// The serial number is the position plus one, so position 0 shows "1. " and position 4
		// shows "5. ".
		holder.txtsno.setText((position+1)+". ");
		
				
		return v;
	}

	class ViewHolder {
		TextView txtdistance, txtname, txtcity,txtstatus,txtsno;
	}
}
