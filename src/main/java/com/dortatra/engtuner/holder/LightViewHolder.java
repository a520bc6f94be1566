/*
 * Caches the name and status text and the light and switch images of one on/off light row, each
 * found once by resource id for the adapter to bind through public fields.
 */
package com.dortatra.engtuner.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortatra.engtuner.R;

public class LightViewHolder extends RecyclerView.ViewHolder {
	public TextView tvLightName;
	public TextView tvLightStatus;
	public ImageView imageLight;
	public ImageView imgLightSw;

	/**
	 * Left null by the constructor.
	 */
	public Context mContext=null;
	public LightViewHolder(View itemView) {
		super(itemView);
		tvLightName=(TextView)itemView.findViewById(R.id.tvLightName);
		tvLightStatus=(TextView)itemView.findViewById(R.id.tvLightStatus);
		imageLight=(ImageView)itemView.findViewById(R.id.imgLight);
		imgLightSw=(ImageView)itemView.findViewById(R.id.imgLightSw);
	}
}
