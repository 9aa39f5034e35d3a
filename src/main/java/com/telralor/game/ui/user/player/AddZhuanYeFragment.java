/*
 * Lists every entry of the shared static RoleConfig.zhuanyeArray in a ListView, showing each
 * entry's toString, and hands row taps to ZhuanYeItemClickListener with this fragment. The adapter
 * reads the array on every call instead of copying it, so the rows reflect what the array holds
 * when the list asks. selectedZhuanye and chosenZhuanye start as null.
 */
package com.telralor.game.ui.user.player;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telralor.game.logic.role.RoleConfig;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.main.LoadingDialog;
import com.telralor.game.zb.R;

import org.apache.log4j.Logger;

public class AddZhuanYeFragment extends FragmentRoot {
	private static final Logger logger = Logger.getLogger(AddZhuanYeFragment.class);
	
	public AddZhuanYeFragment() {
		super(logger);
		
		this.selectedZhuanye = null;
		this.chosenZhuanye = null;
	}
	
	@Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		this.rootView = inflater.inflate(R.layout.add_zhuanye_fragment, container, false);
		
		// A LoadingDialog is shown carrying this screen's title text; the other fragments here set
		// up their titles the same way.
		LoadingDialog dlg = new LoadingDialog(this.getActivity());
		dlg.setTitle("选择两个专业");
		dlg.show();
		
		this.zhuanyeList = (ListView)this.rootView.findViewById(R.id.role_zhuanye_lv);
		ZhuanYeAdapter adapter = new ZhuanYeAdapter();
		this.zhuanyeList.setAdapter(adapter);
		
		this.zhuanyeList.setOnItemClickListener(new ZhuanYeItemClickListener(this));
		
		return this.rootView;
	}
	
	@Override
	public void onRefresh(int resID) {
		
	}

	private class ZhuanYeAdapter extends BaseAdapter {

		public ZhuanYeAdapter() {
			
		}

		@Override
		public int getCount() {
			// A null array yields an empty list rather than an exception.
			if (RoleConfig.zhuanyeArray != null) {
				return RoleConfig.zhuanyeArray.length;
			}

			return 0;
		}

		@Override
		public Object getItem(int position) {
			// getItem always returns null; rows are bound by position straight from RoleConfig, so
			// the entry cannot be fetched through getItem.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		private View createItemView(int position) {
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			// With a null parent, the layout_* attributes on the item layout's root are not
			// applied.
			return inflater.inflate(R.layout.role_zhuanye_listitem, null);
		}
		
		public void bindItemView(View view, int position) {
			TextView t = (TextView)view.findViewById(R.id.role_zhuanye_name);
			t.setText(RoleConfig.zhuanyeArray[position].toString());
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are only rebound, so bindItemView must set every per-row field.
			if (convertView == null) {
				convertView = createItemView(position);
			}
			
			bindItemView(convertView, position);
			
			return convertView;
		}
	}
	
	View rootView;
	ListView zhuanyeList;
	
	String selectedZhuanye;
	String chosenZhuanye;
}
