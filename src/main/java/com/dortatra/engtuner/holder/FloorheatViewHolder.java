/*
 * Looks up the views of one floor-heating row once, by resource id, and exposes them as public
 * fields for the adapter to bind: the name and status text, two images and a temperature control.
 */
package com.dortatra.engtuner.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortatra.engtuner.R;
import com.dortatra.engtuner.view.TempView;

public class FloorheatViewHolder extends RecyclerView.ViewHolder {
	public TextView tvFloorheatName;
	public TextView tvFloorheatStatus;
	public ImageView imgFloorheat;
	public ImageView imgFloorheatSw;
	public ImageView imgAircon;
	public TempView floorHeatTempView;

	public FloorheatViewHolder(View itemView) {
		super(itemView);
		tvFloorheatName=(TextView)itemView.findViewById(R.id.tvFloorheatName);
		tvFloorheatStatus=(TextView)itemView.findViewById(R.id.tvFloorheatStatus);
		imgFloorheat=(ImageView)itemView.findViewById(R.id.imgFloorheat);
		imgFloorheatSw=(ImageView)itemView.findViewById(R.id.imgFloorheatSw);
		// Found under its own id, floorHeatTempView, rather than the airconTempView used by the
		// air-conditioner row.
		floorHeatTempView=(TempView)itemView.findViewById(R.id.floorHeatTempView);
	}
}
