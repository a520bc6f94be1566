/*
 * Caches the views of one scene row: the name and status text, an image, a grid of scenes, a
 * config button and a show-all panel. Each is found once by resource id and bound by the adapter
 * through public fields.
 */
package com.dortatra.engtuner.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortatra.engtuner.R;

public class SceneViewHolder extends RecyclerView.ViewHolder {
	public TextView tvSceneName;
	public TextView tvDevStatus;
	public ImageView imgCurtain;
	public GridView sceneGridView;
	public ImageView btnConfig;
	public RelativeLayout showAllScene;

	public SceneViewHolder(View itemView) {
		super(itemView);
		tvSceneName=(TextView)itemView.findViewById(R.id.tvSceneName);
		tvDevStatus=(TextView)itemView.findViewById(R.id.tvDevStatus);
		imgCurtain=(ImageView)itemView.findViewById(R.id.imgCurtain);
		// A GridView gets its cells from its own adapter, so the scenes it shows must be supplied
		// through that adapter.
		sceneGridView=(GridView)itemView.findViewById(R.id.sceneGridView);
		btnConfig=(ImageView)itemView.findViewById(R.id.btnConfig);
		showAllScene=(RelativeLayout)itemView.findViewById(R.id.showAllScene);
	}
}
