/*
 * Wraps the Parse "Post" record and maps its text type and status fields to integer codes. It
 * builds queries for posts that are already published and passes share requests to the activity
 * held in MainActivity.sharedActivity. Each query keeps rows with status "published", this app's
 * applicationId and a publishDate no later than the time of the call. Results come back
 * asynchronously through PostCallbackInterface, and getHeroImage turns the hero file into a URL.
 */
package com.renvilio.voterockit.parsemodel;

import android.util.Log;

import com.renvilio.voterockit.MainActivity;
import com.renvilio.voterockit.R;
import com.renvilio.voterockit.VoteRockItApplication;
import com.parse.FindCallback;
import com.parse.ParseClassName;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@ParseClassName("Post")
public class Post extends ParseObject {



    public static final String KEY_title = "title";
    public static final String KEY_type = "type";
    public static final String KEY_status = "status";
    public static final String KEY_hero = "hero";
    public static final String KEY_author = "author";
    public static final String KEY_body = "body";
    public static final String KEY_shortDescription = "shortDescription";
    public static final String KEY_pinToFirstScreen = "pinToFirstScreen";
    public static final String KEY_voterockitAppId = "applicationId";
    public static final String KEY_link = "link";
    public static final String KEY_video = "video";
    public static final String KEY_shareEnabled = "shareEnabled";
    public static final String KEY_publishDate = "publishDate";

    /**
     * Codes returned by postType and accepted by getPublishedPostsOfType.
     */
    public static final int POSTTYPE_NONE = 0;
    public static final int POSTTYPE_VIDEO = 1;
    public static final int POSTTYPE_BLOG = 2;
    public static final int POSTTYPE_ARTICLE = 3;
    public static final int POSTTYPE_ISSUE = 4;

    /**
     * Codes returned by publishStatus; the value 2 is not assigned.
     */
    public static final int POSTSTATUS_NONE = 0;
    public static final int POSTSTATUS_PUBLISHED = 1;
    public static final int POSTSTATUS_UNPUBLISHED = 3;

    public static void getPublishedPostsOfType( int postType, final PostCallbackInterface mcallback){

        if(mcallback == null)
            return;

        // Defaults to "article", so POSTTYPE_ARTICLE, POSTTYPE_NONE and any unknown code all fetch
        // articles.
        String typeName = "article";
        switch (postType){
            case Post.POSTTYPE_VIDEO:
                typeName = "video";
                break;
            case Post.POSTTYPE_BLOG:
                typeName = "blog";
                break;
            case Post.POSTTYPE_ISSUE:
                typeName = "issue";
                break;
            default:
                break;
        }
        ParseQuery<Post> query = ParseQuery.getQuery(Post.class);
        query.whereEqualTo(Post.KEY_type, typeName);
        query.whereEqualTo(Post.KEY_status, "published");
        query.whereEqualTo(Post.KEY_voterockitAppId, VoteRockItApplication.getContext().getResources().getString(R.string.voterockitAppId));

        // The publish-date cutoff is taken once, so posts scheduled for later stay hidden until
        // that time has passed; the pinned query reuses the same cutoff.
        Date now = new Date();
        query.whereLessThanOrEqualTo(Post.KEY_publishDate, now );

        List<ParseQuery<Post>> queryList = new ArrayList<>();
        queryList.add(query);

        // For issues, a second query for pinned issues is combined with the first through
        // ParseQuery.or, which returns rows matching either query. For other types, the single
        // query still goes through or.
        if(postType == POSTTYPE_ISSUE) {
            ParseQuery<Post> pinnedQuery = ParseQuery.getQuery(Post.class);
            pinnedQuery.whereEqualTo(Post.KEY_pinToFirstScreen,true);
            pinnedQuery.whereEqualTo(Post.KEY_type, typeName);
            pinnedQuery.whereEqualTo(Post.KEY_status, "published");
            pinnedQuery.whereLessThanOrEqualTo(Post.KEY_publishDate, now );
            pinnedQuery.whereEqualTo(Post.KEY_voterockitAppId, VoteRockItApplication.getContext().getResources().getString(R.string.voterockitAppId));
            queryList.add(pinnedQuery);
        }
        ParseQuery.or(queryList).findInBackground(new FindCallback<Post>() {
			public void done(List<Post> results, ParseException e) {
				// On failure data is null and an Error with no message is sent; the Parse message
				// goes only to the log.
				if (e == null) {
					if (mcallback != null)
						mcallback.onGetFinished(results, null);
                    Log.d("getPublishedPostsOfType", "RESULT"+results);
                } else {
                    Log.d("getPublishedPostsOfType", "Error: " + e.getMessage());
					if (mcallback != null)
						mcallback.onGetFinished(null, new Error());
				}
			}
		});
    }

    /**
     * Fetches every published post of this app regardless of type, with the same date cutoff;
     * unlike the other fetches it logs nothing.
     */
    public static void getPublishedPostsWithCompletion(
			final PostCallbackInterface mcallback) {

        if(mcallback == null)
            return;

		ParseQuery<Post> query = ParseQuery.getQuery(Post.class);
        query.whereEqualTo(Post.KEY_status, "published");
        query.whereEqualTo(Post.KEY_voterockitAppId, VoteRockItApplication.getContext().getResources().getString(R.string.voterockitAppId));
        query.whereLessThanOrEqualTo(Post.KEY_publishDate, new Date() );
		query.findInBackground(new FindCallback<Post>() {
			public void done(List<Post> results, ParseException e) {
				if (e == null) {
					if (mcallback != null)
						mcallback.onGetFinished(results, null);
				} else {
					if (mcallback != null)
						mcallback.onGetFinished(null, new Error());
				}
			}
		});
	}

    // interface
    public interface PostCallbackInterface {
        void onGetFinished(List<Post> data, Error e);
    }

    //share
    public void shareOnTwitter (){
        // Each share method does nothing while MainActivity.sharedActivity is null; otherwise the
        // activity shares this post.
        if(MainActivity.sharedActivity != null) {
            MainActivity.sharedActivity.shareOnTwitter(this);
        }
    }

    /**
     * Email sharing is passed to the activity's shareOnEmail.
     */
    public void shareByEmail(){
        if(MainActivity.sharedActivity != null) {
            MainActivity.sharedActivity.shareOnEmail(this);
        }
    }

    public void shareOnFacebook() {
        if (MainActivity.sharedActivity != null) {
            MainActivity.sharedActivity.shareOnFacebook(this);
        }
    }

    public void shareOnWhatsapp(){
        if(MainActivity.sharedActivity != null) {
            MainActivity.sharedActivity.shareOnWhatsapp(this);
        }
    }

    public void shareOnInstagram(){
        if(MainActivity.sharedActivity != null) {
            MainActivity.sharedActivity.shareOnInstagram(this);
        }
    }


    public int publishStatus(){

        // The comparison ignores case, so the stored "published" (the value the queries filter on)
        // returns POSTSTATUS_PUBLISHED. Any unmatched text returns POSTSTATUS_NONE.
        String status = (String) get(KEY_status);

        if(status.equalsIgnoreCase("Published")){
            return POSTSTATUS_PUBLISHED;
        }else if(status.equalsIgnoreCase("UnPublished")){
            return POSTSTATUS_UNPUBLISHED;
        }else
            return POSTSTATUS_NONE;
    }

    public int postType(){

        // The comparison ignores case: "video" gives 1 and "issue" gives 4. Unknown text gives
        // POSTTYPE_NONE.
        String type = (String) get(KEY_type);

        if(type.equalsIgnoreCase("Article")){
            return POSTTYPE_ARTICLE;
        }else if(type.equalsIgnoreCase("Video")){
            return POSTTYPE_VIDEO;
        }else if(type.equalsIgnoreCase("Issue")){
            return POSTTYPE_ISSUE;
        }else if(type.equalsIgnoreCase("Blog")) {
            return POSTTYPE_BLOG;
        }else
        return POSTTYPE_NONE;
    }

    public String getHeroImage(){
        // Returns the hero file's URL, or null when the post has no hero file.
        ParseFile file = getParseFile(KEY_hero);

        if(file != null)
            return file.getUrl();
        else
            return null;
    }
}
