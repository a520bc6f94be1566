/*
 * Feeds a list of scenes, one button per scene labelled with its name, and marks the row at
 * selectIndex as selected.
 */
package com.dortatra.engtuner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.dortatra.engtuner.R;
import com.dortatra.smartutils.entity.Scene;

import java.util.List;

public class HorizontalListViewAdapter extends BaseAdapter{
	private static final String TAG =  HorizontalListViewAdapter.class.getSimpleName();
    private List<Scene> list = null;
    private Context mContext;  
    private LayoutInflater mInflater; 
    /**
     * -1 means no row is selected, because no position equals it.
     */
    private int selectIndex = -1;  
    
    public HorizontalListViewAdapter(Context context, List<Scene> list){  
        this.mContext = context;  
        this.list = list; 
        mInflater = (LayoutInflater) mContext  
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
    }
    
	@Override
	public int getCount() {
		if(list!=null){
			return this.list.size();
		}
		return 0;
	} 

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the Scene; callers must read the scene from their own
		// list.
		return position; 
	}

	@Override  
	public long getItemId(int position) {
		return position;
	} 
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;  
        // A recycled row reuses the button cached in its tag; only a new row is inflated and
        // looked up.
        if (convertView == null) {  
            holder = new ViewHolder();  
            convertView = mInflater.inflate(R.layout.scene_list_item, null);  
            holder.btnSceneName = (Button) convertView.findViewById(R.id.btnSceneName);
            convertView.setTag(holder);  
        } else {  
            holder = (ViewHolder) convertView.getTag();  
        }
        // The selected state is reset on every call, so a recycled view cannot keep an earlier
        // highlight.
        if(position == selectIndex){  
        	convertView.setSelected(true);  
        }else{  
        	convertView.setSelected(false);  
        }   
        holder.btnSceneName.setText(list.get(position).getSceneName()); 
		return convertView;
	}

	/**
	 * Only stores the index. The highlight changes when getView next runs, for example after the
	 * caller calls notifyDataSetChanged.
	 */
	public void setSelectIndex(int i){  
		selectIndex = i;  
	}
	
    private static class ViewHolder {  
        private Button btnSceneName;
    } 

}
