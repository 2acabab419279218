/*
 * Adapts a list of past-audit records to rows that show the audit, type, date and score. Each row
 * view is inflated fresh and filled straight from the record at that position.
 */
package com.info.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.info.dto.PastAuditDto;
import com.info.go.get.quality.R;

import java.util.ArrayList;

public class PastAuditAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    ArrayList<PastAuditDto> pastauditlist;

    public PastAuditAdapter(Context context,ArrayList<PastAuditDto> pastauditlist) {
        this.context = context;
        this.pastauditlist = pastauditlist;
    }
    @Override
    public int getCount() {
        return pastauditlist.size();
    }

    @Override
    public Object getItem(int position) {
        return pastauditlist.get(position);
    }

    @Override
    public long getItemId(int arg0) {
        // Every row gets ID 0, so the ID does not identify an item.
        return 0;
    }

    @Override
    public View getView(final int position, View convert, ViewGroup parent) {
        inflater = LayoutInflater.from(context);
        final ViewHolder holder = new ViewHolder();
        // Ignores any recycled convert view and inflates a new row on each call.
        convert = inflater.inflate(R.layout.past_audit_list_adapter, null);
        holder.txtaudit=(TextView)convert.findViewById(R.id.txtaudit);
        holder.txttype=(TextView)convert.findViewById(R.id.txttype);
        holder.txtdate=(TextView)convert.findViewById(R.id.txtdate);
        holder.txtscore=(TextView)convert.findViewById(R.id.txtscore);
        // Prefixing "" converts score, date and audit to text, and a null value is shown as
        // "null"; type is passed directly to setText.
        holder.txtscore.setText(""+pastauditlist.get(position).getScore());
        holder.txtdate.setText(""+pastauditlist.get(position).getDate());
        holder.txtaudit.setText(""+pastauditlist.get(position).getAudit());
        holder.txttype.setText(pastauditlist.get(position).getType());

        return convert;
    }

    class ViewHolder {
        TextView txtaudit,txttype,txtdate,txtscore;

    }
}
