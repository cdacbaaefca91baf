/*
 * Untitled dialog with one button per share target for a post. Each button dismisses the dialog
 * and calls the matching share method on the post, skipping the call when the post is null; a
 * touch not handled by a button also dismisses it. The Instagram button is hidden unless the post
 * is a video.
 */
package com.renvilio.voterockit.common;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import com.renvilio.voterockit.R;
import com.renvilio.voterockit.parsemodel.Post;

public class SimpleDialogShare extends Dialog{

	/**
	 * Sets no layout or buttons, so this dialog shows without the share views.
	 */
	public SimpleDialogShare(Context context) {
		super(context);
	}

	public interface ShareDialogListener{
		void onShare(String target, Post data);
	}


	ShareDialogListener listener = null;
	/**
	 * Although the click handlers check mData for null, data must be non-null here because its
	 * post type is read at the end.
	 */
	public SimpleDialogShare(Context context, final Post data) {
		super(context);
		this.mData = data;

		// Must come before setContentView, since Android rejects window feature requests once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.simple_dialog_share);

		ImageButton btnfacebook = (ImageButton) findViewById(R.id.imagebuttonShareFacebook);
		ImageButton btntwitter = (ImageButton) findViewById(R.id.imagebuttonShareTwitter);
		ImageButton btnemail = (ImageButton) findViewById(R.id.imagebuttonShareEmail);
		ImageButton btnwhatsapp = (ImageButton) findViewById(R.id.imagebuttonShareWhatsapp);
		ImageButton btnInstagram = (ImageButton) findViewById(R.id.imagebuttonShareInstagram);

		btnfacebook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if(mData != null)
					mData.shareOnFacebook();
			}
		});

		btntwitter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if(mData != null)
					mData.shareOnTwitter();
			}
		});

		btnemail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Email goes through onEmail, which shares before dismissing, the reverse order of
				// the other buttons.
				onEmail();
			}
		});

		btnwhatsapp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if(mData != null)
					mData.shareOnWhatsapp();
			}
		});

		btnInstagram.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if(mData != null)
					mData.shareOnInstagram();
			}
		});


		// Instagram sharing is offered only for video posts
		if(data.postType()!= Post.POSTTYPE_VIDEO){
			btnInstagram.setVisibility(View.GONE);
		}

	}

	Post mData = null;

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		dismiss();
		// Returning true marks the touch as handled.
		return true;
	}

	void onEmail(){
		if(mData != null)
			mData.shareByEmail();
		dismiss();
	}

	public void setListener(ShareDialogListener listener){
		this.listener = listener;
	}
}
