/*
 * Adapts a list of open-issue records to numbered rows, inflating a fresh row view for each
 * position. The text views are filled from fields whose names differ from the view IDs: the date
 * view shows the condition, the condition view the description, the location view the category,
 * and the category view the issue name.
 */
package com.info.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.info.dto.OpenIssuesDto;
import com.info.go.get.quality.R;

import java.util.ArrayList;

public class OpenIssuesAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    ArrayList<OpenIssuesDto> openissueslist;

    public OpenIssuesAdapter(Context context,ArrayList<OpenIssuesDto> openissueslist) {
        this.context = context;
        this.openissueslist = openissueslist;
    }
    @Override
    public int getCount() {
        return openissueslist.size();
    }

    @Override
    public Object getItem(int position) {
        return openissueslist.get(position);
    }

    @Override
    public long getItemId(int arg0) {
        // Returns 0 for every row, so row IDs cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convert, ViewGroup parent) {
        inflater = LayoutInflater.from(context);
        final ViewHolder holder = new ViewHolder();
        convert = inflater.inflate(R.layout.open_issues_list_adapter, null);
        holder.txtcategory=(TextView)convert.findViewById(R.id.txtcategory);
        holder.txtcondition=(TextView)convert.findViewById(R.id.txtcondition);
        holder.txtlocation=(TextView)convert.findViewById(R.id.txtlocation);
        holder.txtdate=(TextView)convert.findViewById(R.id.txtdate);
        // Concatenating with "" turns the condition into a string, and a null value is shown as
        // "null".
        holder.txtdate.setText(""+openissueslist.get(position).getCondition());
        holder.txtcondition.setText(openissueslist.get(position).getDescription());
        holder.txtlocation.setText(openissueslist.get(position).getCategory());
        holder.txtcategory.setText(openissueslist.get(position).getIssueName());
        holder.txtsno=(TextView)convert.findViewById(R.id.txtsno);
        // Numbering starts at one, so position 0 is shown as "1. ".
        holder.txtsno.setText((position+1)+". ");
        return convert;
    }

    class ViewHolder {
        TextView txtcategory,txtcondition,txtlocation,txtdate,txtsno;

    }
}
