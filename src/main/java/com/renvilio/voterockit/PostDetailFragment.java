/*
 * Shows one Post in full: hero image, title, publication date, HTML body, a paid-for footer with
 * the campaign's candidate name, a type icon, a share button and, for video posts, a play button.
 * onCreate restores postData from the saved state and onSaveInstanceState writes it back under the
 * same key. onStart looks up each view through the activity and fills it, so nothing is drawn
 * while postData is null. The share and play listeners read the Post back from the button tag.
 */
package com.renvilio.voterockit;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.renvilio.voterockit.common.BaseFragment;
import com.renvilio.voterockit.common.LocalizationManager;
import com.renvilio.voterockit.common.SimpleDialogShare;
import com.renvilio.voterockit.common.VoteRockItGlobal;
import com.renvilio.voterockit.parsemodel.Campaign;
import com.renvilio.voterockit.parsemodel.Configuration;
import com.renvilio.voterockit.parsemodel.Post;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shows a single Post. postData must be set before the fragment starts, because views are only
 * filled in onStart. It is kept in the saved state, so a recreated fragment shows the same Post.
 */
public class PostDetailFragment extends BaseFragment {

	public Post postData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// The key must match the one written in onSaveInstanceState.
			postData = savedInstanceState.getParcelable("postData");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("postData", postData);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_post_detail, container, false);
	}

	@Override
	public void onStart() {
		super.onStart();
		if (postData != null) {
			// Views are found through the activity rather than this fragment's own view, and each
			// text view is skipped when the lookup returns null.
			ImageView imageviewPhoto = (ImageView) getActivity().findViewById(
			        R.id.imageviewPostDetailPhoto);
			if (imageviewPhoto != null) {
				UrlImageViewHelper.setUrlDrawable(imageviewPhoto, postData.getHeroImage());
			}
			TextView textviewTitle = (TextView) getActivity().findViewById(
			        R.id.textviewPostDetailTitle);
			if (textviewTitle != null) {
				textviewTitle.setText(postData.getString("title"));
				// Title and date strips use the dark variant of the configured main color.
				textviewTitle.setBackgroundColor(VoteRockItGlobal.getDarkColor(Configuration
				        .getMainColor()));
			}
			TextView textviewDate = (TextView) getActivity().findViewById(
			        R.id.textviewPostDetailDate);
			if (textviewDate != null) {
				Date date = (Date) postData.get("publishDate");
				// Full month name, two-digit day and four-digit year, with English month names
				// whatever the device locale.
				SimpleDateFormat format = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);
				String s = format.format(date);
				textviewDate.setText(s);
				textviewDate.setBackgroundColor(VoteRockItGlobal.getDarkColor(Configuration
				        .getMainColor()));
			}
			TextView textviewBody = (TextView) getActivity().findViewById(
			        R.id.textviewPostDetailBody);
			if (textviewBody != null) {
				textviewBody.setText(postData.getString("body"));
				textviewBody.setLinksClickable(true);
				Linkify.addLinks(textviewBody, Linkify.WEB_URLS);
				// The text left in the view is the Spanned from enableHtmlTags, so HTML markup in
				// the body is rendered rather than shown raw.
				textviewBody.setText(enableHtmlTags(postData.getString("body")));
			}
			// footer
			TextView textviewDialogFooter = (TextView) getActivity().findViewById(
			        R.id.textviewGettoknowFooter);
			if (textviewDialogFooter != null) {
				Campaign campaign = Campaign.sharedObject();
				if (campaign != null) {
					String candidateName = campaign.getString("candidateName");
					if (candidateName != null) {
						// Set only when a shared Campaign exists and has a candidateName; the text
						// is the localized PaidFor string, a space, then the name.
						textviewDialogFooter.setText(String.format("%s %s",
						        LocalizationManager.sharedLM().getLocalizedString(
						                getActivity(), R.string.PaidFor), candidateName));
					}
				}
			}
			ImageView imageviewType = (ImageView) getActivity().findViewById(
			        R.id.imageviewPostDetailType);
			ImageButton imagebuttonPostDetailShare = (ImageButton) getActivity().findViewById(
			        R.id.imagebuttonPostDetailShare);
			// Type icons follow the list rows in PostFragment: issue, video, and news for anything
			// else.
			int ptype = postData.postType();
			if (ptype == Post.POSTTYPE_ISSUE) {
				imageviewType.setImageResource(R.drawable.icon_issue);
			} else if (ptype == Post.POSTTYPE_VIDEO) {
				imageviewType.setImageResource(R.drawable.icon_video);
			} else {
				imageviewType.setImageResource(R.drawable.icon_news);
			}
			// The Post rides on the button tag, so the click handler reads it from the clicked
			// view.
			imagebuttonPostDetailShare.setTag(postData);
			imagebuttonPostDetailShare.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Post post = (Post) v.getTag();

					SimpleDialogShare sd = new SimpleDialogShare(getActivity(), post);
					sd.show();
				}
			});
			ImageButton imagebuttonPostPlay = (ImageButton) getActivity().findViewById(
			        R.id.imagebuttonPostDetailPlay);
			// The play button shows only for video posts; for any other type GONE removes it from
			// the layout.
			if (ptype == Post.POSTTYPE_VIDEO) {
				imagebuttonPostPlay.setVisibility(View.VISIBLE);
				imagebuttonPostPlay.setTag(postData);
				imagebuttonPostPlay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						playVideo((Post) v.getTag());
					};
				});
			} else {
				imagebuttonPostPlay.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Forwards to MainActivity.sharedActivity only for a non-null video Post; anything else is
	 * ignored.
	 */
	void playVideo(Post post) {
		if (post != null) {
			if (post.postType() == Post.POSTTYPE_VIDEO) {
				MainActivity.sharedActivity.playPostVideo(post);
			}
		}
	}
	
	/**
	 * Parses the markup and keeps only the plain characters.
	 */
	public String stripHtmlTags(String htmlString){
        return Html.fromHtml(htmlString).toString();
	}
	
	/**
	 * Unlike stripHtmlTags, keeps the Spanned so styles and links from the markup survive into a
	 * TextView.
	 */
	public Spanned enableHtmlTags(String htmlString){
        return Html.fromHtml(htmlString);
	}
}
