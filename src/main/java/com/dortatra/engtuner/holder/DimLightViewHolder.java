/*
 * Looks up the views of one dimmable-light row once, by resource id, and exposes them as public
 * fields for the adapter to bind.
 */
package com.dortatra.engtuner.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortatra.engtuner.R;
import com.dortatra.engtuner.view.BrightnessView;

public class DimLightViewHolder extends RecyclerView.ViewHolder {
	public TextView tvDimLightName;
	public TextView tvDimLightStatus;
	public ImageView imgDimLight;
	public ImageView imgDimLightSw;
	public BrightnessView lightBrightnessView;

	public DimLightViewHolder(View itemView) {
		super(itemView);
		tvDimLightName=(TextView)itemView.findViewById(R.id.tvDimLightName);
		tvDimLightStatus=(TextView)itemView.findViewById(R.id.tvDimLightStatus);
		imgDimLight=(ImageView)itemView.findViewById(R.id.imgDimLight);
		imgDimLightSw=(ImageView)itemView.findViewById(R.id.imgDimLightSw);
		// The lookup is cast to BrightnessView, so the view with id dimLightView must be of that
		// type or construction throws ClassCastException.
		lightBrightnessView=(BrightnessView) itemView.findViewById(R.id.dimLightView);
	}
}
