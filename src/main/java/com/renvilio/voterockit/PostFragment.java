/*
 * Lists published posts of one kind under a header row, and opens a post's detail or share dialog
 * from its row. mtype, a localized menu title, decides which query onActivityCreated starts; the
 * query calls back into onGetFinished, which caches the list and swaps in a new adapter. Until
 * then the adapter holds a null list and shows only a Loading header. mtype and the list's scroll
 * position go into the saved state, and onCreate restores mtype before onActivityCreated reads it.
 */
package com.renvilio.voterockit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.renvilio.voterockit.common.BaseFragment;
import com.renvilio.voterockit.common.LocalizationManager;
import com.renvilio.voterockit.common.SimpleDialogShare;
import com.renvilio.voterockit.parsemodel.Configuration;
import com.renvilio.voterockit.parsemodel.Post;
import com.parse.ParseAnalytics;

import java.util.ArrayList;
import java.util.List;

public class PostFragment extends BaseFragment implements Post.PostCallbackInterface {

	ListView listViewPost;

	/**
	 * Null until a query returns a non-null list; while set, onActivityCreated reuses it instead
	 * of querying again.
	 */
	List<Post> cachedListPost = null;

	/**
	 * Bundle keys for the first visible adapter position and that row's top offset in pixels.
	 */
	private static String saveKeyIndex = "PostFragment_index";
	private static String saveKeyTop = "PostFragment_top";	
	
	Bitmap defaultBmp = null;

	PostListItemAdapter mAdapter = null;

	/**
	 * Must be non-null before onActivityCreated whenever the list view exists; a recreated
	 * fragment takes it back from the saved state. It is compared with the localized Issues and
	 * Videos titles to choose the post type.
	 */
	public String mtype = null;

	/**
	 * Set in onGetFinished and cleared in onPostExecute, so onStop cancels it only while it has
	 * not finished.
	 */
	AsyncTask<Void, Void, Object> taskPhotoLoader = null;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ParseAnalytics.trackEventInBackground("postViewed");

		listViewPost = (ListView) getActivity().findViewById(R.id.listViewPost);
		defaultBmp = BitmapFactory.decodeResource(getResources(),
		        R.drawable.bg_placeholder);
		
		if (listViewPost != null) {
			int type = Post.POSTTYPE_NONE;//news by default
			// Matching is case-insensitive against the localized Issues and Videos titles; any
			// other mtype, such as the localized News title, keeps the default type.
			if (mtype.equalsIgnoreCase(LocalizationManager.sharedLM().getLocalizedString(
			        getActivity(), R.string.Issues))) {
				type = Post.POSTTYPE_ISSUE;
			} else if (mtype.equalsIgnoreCase(LocalizationManager.sharedLM().getLocalizedString(
			        getActivity(), R.string.Videos))) {
				type = Post.POSTTYPE_VIDEO;
			}
			if (cachedListPost == null) {
				// Only a positive type uses the typed query; otherwise every published post is
				// requested, and this callback receives the result.
				if (type > 0) {
					Post.getPublishedPostsOfType(type, this);
				} else {
					Post.getPublishedPostsWithCompletion(this);
				}
			}
			// With no cached list the adapter gets null, giving a single header row reading
			// Loading until onGetFinished replaces the adapter.
			mAdapter = new PostListItemAdapter(getActivity(), cachedListPost);
			listViewPost.setAdapter(mAdapter);
			
			if ( savedInstanceState != null ) {
				// restore scroll position
				final int index = savedInstanceState.getInt(saveKeyIndex, 0);
				final int top = savedInstanceState.getInt(saveKeyTop, 0);
				
				// The saved index counts the header as row 0, matching adapter positions.
				listViewPost.setSelectionFromTop(index, top);
			}
			
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("mtype", mtype);
		if (listViewPost != null) {
		    final int index = listViewPost.getFirstVisiblePosition();
		    // the first visible row is always child 0
		    final View topView = listViewPost.getChildAt(0);
		    // The first visible row's offset from the list's top edge, negative when partly
		    // scrolled off: row 4 first on screen and scrolled up by 30 pixels saves 4 and -30,
		    // and setSelectionFromTop restores that exact spot.
		    final int top = ( topView == null ? 0 : topView.getTop() ); 
		    
		    outState.putInt(saveKeyIndex, index);
			outState.putInt(saveKeyTop, top);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			mtype = savedInstanceState.getString("mtype");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_post, container, false);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		if (taskPhotoLoader != null) {
			// cancel(false) marks the task cancelled without interrupting a running thread.
			taskPhotoLoader.cancel(false);
		}
	}

	// onGetFinished
	@Override
	public void onGetFinished(List<Post> arrayList, Error err) {
		// Reload list here
		if (listViewPost != null) {
			// A null result still replaces the Loading header: the empty list makes the header
			// show the title with no rows, while cachedListPost stays null so the next
			// onActivityCreated queries again.
			if (arrayList == null) {
				mAdapter = new PostListItemAdapter(getActivity(), new ArrayList<Post>());
				listViewPost.setAdapter(mAdapter);
			} else {
				cachedListPost = arrayList;
				mAdapter = new PostListItemAdapter(getActivity(), cachedListPost);
				listViewPost.setAdapter(mAdapter);
				taskPhotoLoader = new AsyncTask<Void, Void, Object>() {
					@Override
					protected void onPostExecute(Object result) {
						super.onPostExecute(result);
						// Clearing the field tells onStop there is no task left to cancel.
						taskPhotoLoader = null;
					}

					@Override
					protected void onProgressUpdate(Void... values) {
						super.onProgressUpdate(values);
						if (mAdapter != null) {
							mAdapter.notifyDataSetChanged();
						}
					}

					@Override
					protected Object doInBackground(Void... arg0) {
						return null;
					};

				};
				taskPhotoLoader.execute();
			}
		}
	}

	/**
	 * Adapter position 0 is always the header; each position p of 1 or more shows items[p − 1].
	 */
	private class PostListItemAdapter extends BaseAdapter {
		private final Context context;
		private final List<Post> items;

		public PostListItemAdapter(Context context, List<Post> values) {
			this.context = context;
			this.items = values;
		}

		@Override
		public int getCount() {
			// A null list stands for loading and yields only the header row.
			if (items == null) {
				return 1;// title only
			}
			return items.size() + 1;// titles
		}

		@Override
		public Object getItem(int position) {
			if (position == 0) {
				return null;// title
			}
			// With three posts getCount is 4, position 3 maps to items[2], and positions above the
			// list size yield null.
			if (position > items.size()) {
				return null;
			}
			return items.get(position - 1);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = convertView;
			if (position == 0) {

				LayoutInflater inflater = (LayoutInflater) context
				        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// The header is inflated fresh each time instead of reusing convertView, which may
				// be a post row.
				rowView = inflater.inflate(R.layout.title_normal, null);
				TextView detailName = (TextView) rowView.findViewById(R.id.textviewTitle);

				// Header text is mtype, or the localized News title when mtype is null; while the
				// list is null, Loading is shown instead.
				String title = mtype == null ? LocalizationManager.sharedLM().getLocalizedString(getActivity(), R.string.News) : mtype;
				
				String loading = LocalizationManager.sharedLM().getLocalizedString(getActivity(), R.string.Loading);

				detailName.setText(items == null ? loading : title);

				LinearLayout linearlayoutTitle = (LinearLayout) rowView
				        .findViewById(R.id.linearlayoutTitle);
				linearlayoutTitle.setBackgroundColor(Configuration.getHighlightColor());

			} else {
				Post ob = items.get(position - 1);

				// A recycled view is reused only if it has a post title view; a recycled header
				// row fails this check and a new listitem_post row is inflated.
				if ((rowView == null) || (rowView.findViewById(R.id.textviewPostTitle) == null)) {
					LayoutInflater inflater = (LayoutInflater) context
					        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					rowView = inflater.inflate(R.layout.listitem_post, null);
				}
				TextView textviewTitle = (TextView) rowView.findViewById(R.id.textviewPostTitle);
				ImageView imageviewHero = (ImageView) rowView.findViewById(R.id.imageviewPostHero);
				ImageView imageviewType = (ImageView) rowView.findViewById(R.id.imageviewPostType);
				ImageButton imagebuttonPostShare = (ImageButton) rowView
				        .findViewById(R.id.imagebuttonPostShare);

				String strTitle = ob.getString("title");
				if (strTitle == null) {
					// A missing title shows as empty text.
					strTitle = "";
				}
				textviewTitle.setText(strTitle);
				imageviewHero.setScaleType(ImageView.ScaleType.CENTER_CROP);
				UrlImageViewHelper.setUrlDrawable(imageviewHero, ob.getHeroImage());
				int ptype = ob.postType();
				if (ptype == Post.POSTTYPE_ISSUE) {
					// issue
					imageviewType.setImageResource(R.drawable.icon_issue);
				} else if (ptype == Post.POSTTYPE_VIDEO) {
					// video
					imageviewType.setImageResource(R.drawable.icon_video);
				} else {
					// news
					imageviewType.setImageResource(R.drawable.icon_news);
				}
				// open detail
				rowView.setTag(ob);
				rowView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Post post = (Post) v.getTag();
						if (post != null) {
							PostDetailFragment fragment = new PostDetailFragment();
							// postData is set before the fragment is pushed, because
							// PostDetailFragment fills its views only in onStart.
							fragment.postData = post;
							((MainActivity) getActivity()).pushFragment(fragment, false);
						}
					}
				});
				// share
				imagebuttonPostShare.setTag(ob);
				// The share dialog gets the Post from this button's tag, set just above for the
				// row being drawn.
				imagebuttonPostShare.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Post post = (Post) v.getTag();

						SimpleDialogShare sd = new SimpleDialogShare(getActivity(), post);
						sd.show();
					}
				});
			}
			return rowView;
		}

	}
}
