/*
 * Empty-content row for a user's content list: when the profile belongs to the viewer (isSelf), it
 * finds a start-live button, styles it from the configured theme and starts a live session when
 * tapped; otherwise nothing in the row is bound.
 */
package cn.zenbefen.user.adapter.viewholder;

import android.view.View;
import android.widget.Button;

import cn.zenbefen.base.adapter.BaseViewHolder;

import com.zenbefen.usermanager.R;
import com.lorvotra.core.config.ConfigTheme;
import com.lorvotra.core.init.ConfigInit;
import com.lorvotra.core.manager.XXStartLiveManager;

public class XXAnchorContentEmptyViewHolder extends BaseViewHolder implements View.OnClickListener {

	private boolean isSelf;

	private Button btn_no_status_start_live;

	public XXAnchorContentEmptyViewHolder(View itemView, boolean isSelf) {
		super(itemView);
		// Must be assigned before initView and initListener below, since both check isSelf() and
		// would skip binding while it is still false.
		this.isSelf = isSelf;

		if (isSelf()) {
			initView();
			initListener();
		}
	}

	@Override
	protected void initFirst() {
	}

	@Override
	protected void initView() {
		if (isSelf()) {
			btn_no_status_start_live = (Button) findViewById(R.id.btn_no_status_start_live);
			ConfigTheme configTheme = ConfigInit.getmConfigTheme();
			if(configTheme != null) {
				// Without a theme the button keeps its layout-defined background and text colour.
				btn_no_status_start_live.setBackgroundDrawable(configTheme.getStartLiveButtonDrawable());
				btn_no_status_start_live.setTextColor(configTheme.getStartLiveButtonColorList());
			}
		}
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initListener() {
		if (isSelf()) {
			btn_no_status_start_live.setOnClickListener(this);
		}
	}

	@Override
	protected void initOther() {
	}

	public boolean isSelf() {
		return isSelf;
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.btn_no_status_start_live) {
			XXStartLiveManager.getInstance().startLive(btn_no_status_start_live.getContext());

		}
	}
}
