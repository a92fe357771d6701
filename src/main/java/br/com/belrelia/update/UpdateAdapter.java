/*
 * Shows each string of the given list as one row, inflating a new file_update_adapter layout on
 * every getView call and putting the string at that position into the name text view. The list is
 * kept by reference, so the row count follows its current size.
 */
package br.com.belrelia.update;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.belrelia.R;

import java.util.List;

public class UpdateAdapter extends BaseAdapter {

	private List<String> apkList;
	private String folder;
	private Context context;
	/**
	 * These hold the views of the most recently built row, and each getView call overwrites them.
	 */
	private TextView tvApkName;
	private ImageView ivDownload;
	private Activity activity;
	
	public UpdateAdapter(String folder, List<String> apkList, Context context, Activity activity){
		this.folder = folder;
		this.apkList = apkList;
		this.context = context;
		this.activity = activity;
	}
	
	@Override
	public int getCount() {
		return apkList.size();
	}

	/**
	 * Rows have no backing item or id: getItem returns null and getItemId returns 0 for every
	 * position.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		view = View.inflate(context, R.layout.file_update_adapter, null);
		
		tvApkName = (TextView) view.findViewById(R.id.tv_file_name);
		ivDownload = (ImageView) view.findViewById(R.id.iv_download);
		
		tvApkName.setText(apkList.get(position));
		
		return view;
	}
}
