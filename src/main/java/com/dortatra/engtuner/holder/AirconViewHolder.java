/*
 * Caches the views of one air-conditioner row in a RecyclerView so an adapter can bind the name,
 * status, switch icon, wind and mode selectors, timer button and temperature control without
 * repeated lookups. Each view is found once in the constructor by resource id, and the public
 * fields let the binding code write to them directly.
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

public class AirconViewHolder extends RecyclerView.ViewHolder {
	public TextView tvAirconName;
	public TextView tvAirconStatus;
	public ImageView imgAircon;
	public ImageView imgAirconSw;
	public SelectButtonView airconWindView;
	public SelectButtonView airconModeView2;
	public RelativeLayout btnSetTime;
	public TempView tempView;

	/**
	 * Starts as null and is not set by the constructor, so any code that reads it has to assign it
	 * first.
	 */
	public Context mContext=null;
	public AirconViewHolder(View itemView) {
		super(itemView);
		tvAirconName=(TextView)itemView.findViewById(R.id.tvAirconName);
		tvAirconStatus=(TextView)itemView.findViewById(R.id.tvAirconStatus);
		imgAircon=(ImageView)itemView.findViewById(R.id.imgAircon);
		imgAirconSw=(ImageView)itemView.findViewById(R.id.imgAirconSw);
		btnSetTime=(RelativeLayout)itemView.findViewById(R.id.btnSetTime);
		airconWindView=(SelectButtonView)itemView.findViewById(R.id.airconWindView1);
		airconModeView2=(SelectButtonView)itemView.findViewById(R.id.airconModeView2);
		tempView=(TempView)itemView.findViewById(R.id.airconTempView);

	}
}
