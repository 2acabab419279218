/*
 * Supplies a list view with one row per service order record, showing its date, order, service and
 * status plus a 1-based serial number. The constructor keeps a reference to the caller's list, so
 * getCount and getView read its current contents.
 */
package com.info.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.info.dto.ServiceOrderDto;
import com.info.go.get.quality.R;

import java.util.ArrayList;

public class ServiceOrderAdapter extends BaseAdapter {
	Context context;
	ArrayList<ServiceOrderDto> serviceorderlist;
	LayoutInflater inflater;

	public ServiceOrderAdapter(Context context,
			ArrayList<ServiceOrderDto> orderList) {
		this.context = context;
		serviceorderlist = orderList;
	}

	@Override
	public int getCount() {
		return serviceorderlist.size();
	}

	@Override
	public Object getItem(int position) {
		return serviceorderlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so item ids don't tell rows apart.
		return 0;
	}

	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Each call inflates a new row and ignores convertView, and the holder is never set as the
		// view's tag, so no row view is reused between calls.
		inflater = LayoutInflater.from(context);
		
		
			ViewHolder holder = new ViewHolder();
			
			View view1 = inflater.inflate(
					R.layout.service_order_list_adapter, null);
			holder.txtdate = (TextView) view1.findViewById(R.id.txtdate);
			holder.txtorder = (TextView) view1.findViewById(R.id.txtorder);
			holder.txtservice = (TextView) view1.findViewById(R.id.txtservice);
			holder.txtstatus = (TextView) view1.findViewById(R.id.txtstatus);
			// Concatenating with an empty string turns whatever getDate returns into text, and a
			// null date shows as "null".
			holder.txtdate.setText(""+serviceorderlist.get(position).getDate());
			holder.txtorder.setText(serviceorderlist.get(position).getOrder());
			holder.txtservice.setText(serviceorderlist.get(position).getService());
			holder.txtstatus.setText(serviceorderlist.get(position).getStatus());
			holder.txtsno= (TextView) view1.findViewById(R.id.txtsno);
			// Position 0 shows "1. " and position 4 shows "5. ".
			holder.txtsno.setText(((position+1)+". "));
			
			
			
		
		return view1;
	}
	class ViewHolder {
		TextView txtdate;
		TextView txtorder;
		TextView txtservice;
		TextView txtstatus;
		TextView txtsno;
		
	}
}
