/*
 * Shows a help screen whose title is the point unit followed by a fixed caption. The layout is
 * inflated from an XML asset, and views are found by tag. It hides the logo, shows a progress
 * dialog, then starts a FeedBackTask given this activity for both arguments. FeedBackClickListener
 * handles the back button.
 */
package com.solretix.android.offers;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.solretix.android.offers.util.AssetImages;
import com.solretix.android.offers.util.ButtonStyles;

public class FeedBackInfo extends Activity {

	String helpText = "";
	TextView contentList = null;
	View logoView;
	
	Handler handler = new FeedBackHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		final String pointUnit = AdManager.getPointUnit(this);
		// Asset-inflated layouts carry no generated ids, which is why every view below is looked
		// up with findViewWithTag.
		XmlResourceParser xmlParser = AssetImages.loadXmlParser(this, "solretix_offers_help.xml");

		LayoutInflater inflater = LayoutInflater.from(this);
		View contentView = inflater.inflate(xmlParser, null);
		setContentView(contentView);

		contentList = (TextView) contentView
				.findViewWithTag("content_list");
		contentView.findViewWithTag("headlayout")
				.setBackgroundDrawable(
						AssetImages.loadDrawable(this, "solretix_offer_head_bg.png"));
		Button back = (Button) contentView
				.findViewWithTag("eraser_help_back");
		back.setBackgroundDrawable(ButtonStyles.createStrokeDrawable());
		TextView warm = (TextView) contentView
				.findViewWithTag("solretix_feedback_TextView");

		warm.setText(pointUnit + "赠送说明");

		logoView = contentView
				.findViewWithTag("content_logo");
		logoView.setVisibility(View.GONE);

		// The dialog is shown before the task starts, so the loading indicator is already up while
		// the task runs.
		showDialog(1);
		FeedBackTask feedBackTask = new FeedBackTask(this, this);
		feedBackTask.execute();
		back.setOnClickListener(new FeedBackClickListener(this));

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// The id is ignored, so any id produces the same loading dialog.
		return ProgressDialog.show(this, "", "数据加载中...");
	}
}
