/*
 * Caches the views of one fresh-air unit row: the name and status text, an icon and a switch
 * image, three mode selectors, a timer button and a temperature control. The constructor finds
 * each view once by resource id, and the adapter binds them through the public fields.
 */
package com.dortatra.engtuner.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortatra.engtuner.R;
import com.dortatra.engtuner.view.SelectButtonView;
import com.dortatra.engtuner.view.TempView;

public class FreshAirViewHolder extends RecyclerView.ViewHolder {
	public TextView tvFreshAirName;
	public TextView tvFreshAirStatus;
	public ImageView imgFreshAir;
	public ImageView imgFreshAirSw;
	public SelectButtonView freshairModeView1;
	public SelectButtonView freshairModeView2;
	public SelectButtonView freshairModeView3;
	public RelativeLayout btnSetTime;
	public TempView tempView;

	/**
	 * Still null after construction, because the constructor never assigns it.
	 */
	public Context mContext=null;
	public FreshAirViewHolder(View itemView) {
		super(itemView);
		tvFreshAirName=(TextView)itemView.findViewById(R.id.tvFreshAirName);
		tvFreshAirStatus=(TextView)itemView.findViewById(R.id.tvFreshAirStatus);
		imgFreshAir=(ImageView)itemView.findViewById(R.id.imgFreshAir);
		imgFreshAirSw=(ImageView)itemView.findViewById(R.id.imgFreshAirSw);
		btnSetTime=(RelativeLayout)itemView.findViewById(R.id.btnSetTime);
		// The three selectors are looked up out of numeric order, which has no effect because each
		// lookup is independent.
		freshairModeView1=(SelectButtonView)itemView.findViewById(R.id.freshairModeView1);
		freshairModeView3=(SelectButtonView)itemView.findViewById(R.id.freshairModeView3);
		freshairModeView2=(SelectButtonView)itemView.findViewById(R.id.freshairModeView2);
		tempView=(TempView)itemView.findViewById(R.id.tempView);

	}
}
