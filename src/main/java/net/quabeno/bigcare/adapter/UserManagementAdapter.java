/*
 * Lists family members with picture, name, gender, age and height, and supports text filtering
 * through ArrayFilter. userInfos always holds the full list. When a filter publishes non-null
 * results, isFiltering switches the getters, getView and showUserInfo to mFilteredValues, and an
 * empty or null constraint switches them back. showUserInfo resolves a position against whichever
 * list is active and opens UserManagementAddUserActivity with that member as an extra. Callers
 * must pass positions from the list currently shown, because the same index refers to a different
 * member while filtering.
 */
package net.quabeno.bigcare.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.quabeno.bigcare.R;
import net.quabeno.bigcare.activity.UserManagementAddUserActivity;
import net.quabeno.bigcare.entity.YESFamily;
import net.quabeno.bigcare.utils.ImageLoaderUtils;
import net.quabeno.bigcare.utils.LogUtil;

public class UserManagementAdapter extends BaseAdapter implements Filterable {
	
	private static final String LOG_TAG = "UserManagementAdapter";
	
	private List<YESFamily> userInfos;
	/**
	 * The last filter result. userInfos keeps the full list.
	 */
	private List<YESFamily> mFilteredValues;

	private Context mContext;

	/**
	 * Set to true only when publishResults receives a non-null value list. It decides which list
	 * every getter reads.
	 */
	private boolean isFiltering=false;
	private ArrayFilter mFilter;
	
	public UserManagementAdapter(Context mContext, List<YESFamily> userInfos) {
		super();
		this.userInfos = userInfos;
		this.mContext = mContext;
	}

	/**
	 * A null argument keeps the current list, or creates an empty one if there is none yet.
	 */
	public void changeData(List<YESFamily> userInfos) {
		
		if (userInfos != null) {
			this.userInfos = userInfos;
		} else {
			if (this.userInfos == null) {
				this.userInfos = new ArrayList<YESFamily>();
			}
		}
		
		notifyDataSetChanged();
	}
		
	@Override
	public int getCount() {
		
		// While filtering, the filtered results are shown instead of the full list
		if(isFiltering){		
			return mFilteredValues != null ? mFilteredValues.size() : 0;
		}else{
			return userInfos != null ? userInfos.size() : 0;
		}
			
	}

	@Override
	public Object getItem(int position) {
		
		if(isFiltering){
			return mFilteredValues != null ? mFilteredValues.get(position) : null;
		}else{
			return userInfos != null ? userInfos.get(position) : null;	
		}
	}

	@Override
	public long getItemId(int position) {
				
		if(isFiltering){
			// Uses the position as the ID, or 0 when the active list is null.
			return mFilteredValues == null ? 0 : position;
		}else{
			return userInfos != null ? position : 0;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder vHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_more_user_management, null);
			vHolder = new ViewHolder();
			vHolder.ivHeadPic = (ImageView) convertView
					.findViewById(R.id.iv_user_head_pic);
			vHolder.tvUserName = (TextView) convertView
					.findViewById(R.id.username);
			vHolder.tvGender = (TextView) convertView
					.findViewById(R.id.gender);
			vHolder.tvAge = (TextView) convertView.findViewById(R.id.age);
			vHolder.tvHeight = (TextView) convertView.findViewById(R.id.height);
			convertView.setTag(vHolder);
			
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}
		
		YESFamily userInfo;
		
		if(isFiltering){
			userInfo = mFilteredValues.get(position);
		}else{
			userInfo = userInfos.get(position);
		}

		vHolder.tvUserName.setText(userInfo.getName());
		vHolder.tvGender.setText(userInfo.getGender());
		// Age and height are shown with unit suffixes appended to the numbers.
		vHolder.tvAge.setText(userInfo.getAge() + "岁");
		vHolder.tvHeight.setText(userInfo.getHeight() + "厘米");
		
		String headUri = userInfo.getHeadPicUri();
		if(headUri != null){
			if(headUri.contains("http:") || headUri.contains("https:")){
				ImageLoaderUtils.getSharedInstance().displayUserHeadPic(headUri,vHolder.ivHeadPic);
			}else{
				vHolder.ivHeadPic.setImageURI(Uri.parse(headUri));
			}
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView ivHeadPic;
		TextView tvUserName;
		TextView tvGender;
		TextView tvAge;
		TextView tvHeight;
	}

	/**
	 * position must index the active list. For example, with a filter active and two matches,
	 * position 1 is the second match, not userInfos.get(1).
	 */
	public void showUserInfo(int position) {

		YESFamily userInfo;
		
		if(isFiltering){
			userInfo = mFilteredValues.get(position);
		}else{
			userInfo = userInfos.get(position);
		}
		
		Intent i = new Intent(mContext, UserManagementAddUserActivity.class);
		// The member travels under its class's simple name as the key, so the receiving activity
		// must read the extra with that same key.
		i.putExtra(YESFamily.class.getSimpleName(), userInfo);
		mContext.startActivity(i);
	}
	
	@Override
	public Filter getFilter() {
		// Created on first request and reused afterwards.
		if (mFilter == null) {
		     mFilter = new ArrayFilter();
		}
		return mFilter;
	}
	
	private class ArrayFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
        	Filter.FilterResults results = new Filter.FilterResults();
        	
            if (prefix != null && prefix.length() > 0) {
            	String prefixStr = prefix.toString().toLowerCase(Locale.CHINA);
            	LogUtil.i(LOG_TAG, "prefixStr:"+prefixStr);
            	
                int count = userInfos.size();
                final ArrayList<YESFamily> newValues = new ArrayList<YESFamily>();

                for (int i = 0; i < count; i++) {
                    YESFamily value = userInfos.get(i);
                    
                    String valueText = value.toString4Filter().toLowerCase(Locale.CHINA);

                    if (valueText.contains(prefixStr)) {
                        newValues.add(value);
                    }
                }

                results.values = newValues;
                results.count = newValues.size();
            } else {
                // An empty constraint yields null values, which publishResults treats as the end
                // of filtering.
                results.values = null;
                results.count = 0;
            }
            
            return results;
        }

        @SuppressWarnings("unchecked")
		@Override
        protected void publishResults(CharSequence constraint, FilterResults result) {
            mFilteredValues = (List<YESFamily>) result.values;

            // An empty match list is non-null, so filtering stays on and zero rows are shown. Only
            // a null value list turns filtering off and restores the full list.
            if(mFilteredValues== null){
            	LogUtil.i(LOG_TAG, "publishResults result.values=null");
            	isFiltering = false;
            	notifyDataSetInvalidated();
            }else{
            	LogUtil.i(LOG_TAG, "publishResults result.values.size="+mFilteredValues.size());
            	isFiltering = true;
                notifyDataSetChanged();
            }
        }

	}
}
